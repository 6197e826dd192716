// Stand-in for the host server's description of a session bean.
package jeus.ejb.metadata;

public class SessionBeanInfo extends BeanInfo {

    private String serviceEndpointClassName;

    public SessionBeanInfo(String beanName, Class<?> beanClass, ModuleInfo moduleInfo) {
        super(beanName, beanClass, moduleInfo);
    }

    /** The service-endpoint interface that ejb-jar.xml names; null when it names none. */
    public String getServiceEndpointClassName() {
        return serviceEndpointClassName;
    }

    public void setServiceEndpointClassName(String serviceEndpointClassName) {
        this.serviceEndpointClassName = serviceEndpointClassName;
    }
}
