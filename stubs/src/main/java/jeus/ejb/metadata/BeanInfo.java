// Stand-in for the host server's description of one enterprise bean of a module.
package jeus.ejb.metadata;

import java.util.List;

import jeus.container.namingenv.NamingEnvironment;
import jeus.xml.binding.j2ee.ServiceRefType;
import jeus.xml.binding.jeusDD.JeusBeanType;
import jeus.xml.binding.jeusDD.JeusEjbDdType;
import jeus.xml.binding.jeusDD.ServiceClientType;

public class BeanInfo {

    private final String beanName;
    private final Class<?> beanClass;
    private final ModuleInfo moduleInfo;
    private final NamingEnvironment beanNamingEnvironment = new NamingEnvironment();
    private String securityPolicyID;
    private String securityDomain;
    private List<ServiceRefType> serviceRefs;
    private List<?> serviceRefPairs;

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

    public String getBeanClassFullName() {
        return beanClass.getName();
    }

    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    public NamingEnvironment getBeanNamingEnvironment() {
        return beanNamingEnvironment;
    }

    /** The service-refs of the bean in ejb-jar.xml; null for an annotated bean. */
    public List<ServiceRefType> getServiceRefs() {
        return serviceRefs;
    }

    public void setServiceRefs(List<ServiceRefType> serviceRefs) {
        this.serviceRefs = serviceRefs;
    }

    /** The service-client of the module's jeus-ejb-dd.xml for this bean's service-ref; null when it has none. */
    public ServiceClientType getWebservicesClientDD(ServiceRefType serviceRef) {
        JeusEjbDdType jeusEjbDD = moduleInfo.getEjbModuleDeployer().getJeusEjbDD();
        if (jeusEjbDD == null || jeusEjbDD.getBeanlist() == null) {
            return null;
        }
        for (JeusBeanType jeusBean : jeusEjbDD.getBeanlist().getJeusBean()) {
            if (beanName.equals(jeusBean.getEjbName()) && jeusBean.getServiceRef() != null) {
                for (ServiceClientType serviceClient : jeusBean.getServiceRef().getServiceClient()) {
                    if (serviceRef.getServiceRefName().equals(serviceClient.getServiceRefName())) {
                        return serviceClient;
                    }
                }
            }
        }
        return null;
    }

    /** The bean's service-refs paired with their service-clients, for the container to bind. */
    public void setServiceRefPairs(List<?> serviceRefPairs) {
        this.serviceRefPairs = serviceRefPairs;
    }

    public List<?> getServiceRefPairs() {
        return serviceRefPairs;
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
