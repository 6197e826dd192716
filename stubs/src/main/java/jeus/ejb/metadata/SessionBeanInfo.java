// Stand-in for the host server's description of a session bean.
package jeus.ejb.metadata;

import java.rmi.Remote;

public class SessionBeanInfo extends BeanInfo {

    public SessionBeanInfo(String beanName, Class<?> beanClass, ModuleInfo moduleInfo) {
        super(beanName, beanClass, moduleInfo);
    }

    /**
     * The service endpoint interface of the bean: the interface of its class that extends
     * java.rmi.Remote, as a JAX-RPC endpoint interface does; null when it has none.
     */
    public String getServiceEndpointClassName() {
        for (Class<?> type : getBeanClass().getInterfaces()) {
            if (Remote.class.isAssignableFrom(type)) {
                return type.getName();
            }
        }
        return null;
    }
}
