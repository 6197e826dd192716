// Stand-in for the host server's description of one enterprise bean of a module.
package jeus.ejb.metadata;

import jeus.container.namingenv.NamingEnvironment;

public class BeanInfo {

    private final String beanName;
    private final Class<?> beanClass;
    private final ModuleInfo moduleInfo;
    private final NamingEnvironment beanNamingEnvironment = new NamingEnvironment();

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

    /** The id of the module: its name. */
    public String getModuleId() {
        return moduleInfo.getEjbModuleDeployer().getModuleName();
    }

    /** The module's webservices pair (see ModuleInfo). */
    public <T> T getWebservicesPair() {
        return moduleInfo.getWebservicesPair();
    }

    /** The bean's security policy and domain; none here, so the server's defaults apply. */
    public String getSecurityPolicyID() {
        return null;
    }

    public String getSecurityDomain() {
        return null;
    }
}
