// Stand-in for the host server's description of a session bean.
package jeus.ejb.metadata;

public class SessionBeanInfo extends BeanInfo {

    public SessionBeanInfo(String beanName, Class<?> beanClass, ModuleInfo moduleInfo) {
        super(beanName, beanClass, moduleInfo);
    }
}
