// Stand-in for the host server's description of one enterprise bean of a module.
package jeus.ejb.metadata;

import jeus.container.namingenv.NamingEnvironment;

public class BeanInfo {

    private final String beanName;
    private final Class<?> beanClass;
    private final ModuleInfo moduleInfo;
    private final NamingEnvironment beanNamingEnvironment = new NamingEnvironment();
    private String securityPolicyID;
    private String securityDomain;

    public BeanInfo(String beanName, Class<?> beanClass, ModuleInfo moduleInfo) {
        this.beanName = beanName;
        this.beanClass = beanClass;
        this.moduleInfo = moduleInfo;
    }

    public String getBeanName() {
        return beanName;
    }

    public Class<?> getBeanClass() {
        return beanClass;
    }

    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    public NamingEnvironment getBeanNamingEnvironment() {
        return beanNamingEnvironment;
    }

    public String getBeanClassSimpleName() {
        return beanClass.getSimpleName();
    }

    /** The security policy and domain of the bean; null for the server's defaults. */
    public String getSecurityPolicyID() {
        return securityPolicyID;
    }

    public String getSecurityDomain() {
        return securityDomain;
    }

    /** The id of the module: its name. */
    public String getModuleId() {
        return moduleInfo.getEjbModuleDeployer().getModuleName();
    }

    /** The module's webservices pair (see ModuleInfo). */
    public <T> T getWebservicesPair() {
        return moduleInfo.getWebservicesPair();
    }
}
