// Stand-in for the host server's container of a session bean: it calls a business method on a bean instance,
// after the web services' initializer (a jeus.webservices.spi.ServiceEndpointInitializer, called through
// reflection since the host is built before the web services) has injected its resources.
package jeus.ejb.container3;

import jeus.ejb.BeanContainer;
import jeus.ejb.baseimpl.EJBContextImpl;
import jeus.ejb.baseimpl.SessionContextImpl;
import jeus.ejb.interceptor.Invocation;
import jeus.ejb.interceptor.InvocationRequest;
import jeus.ejb.metadata.BeanInfo;
import jeus.ejb.metadata.SessionBeanInfo;

public abstract class SessionContainer extends BeanContainer {

    private static final ThreadLocal<EJBContextImpl> currentEJBContext = new ThreadLocal<EJBContextImpl>();

    private Object serviceEndpointInitializer;

    protected SessionContainer(BeanInfo beanInfo) {
        super(beanInfo);
    }

    /** The context of the invocation that runs on this thread; null outside one. */
    public static EJBContextImpl getCurrentEJBContext() {
        return currentEJBContext.get();
    }

    public void setServiceEndpointInitializer(Object serviceEndpointInitializer) {
        this.serviceEndpointInitializer = serviceEndpointInitializer;
    }

    /**
     * Calls the request's method, found by name and parameter types on the bean class, on an
     * instance of the bean, after the request's post-interceptors. An exception that the method
     * throws is thrown as it is.
     */
    public Object invoke(InvocationRequest request) throws Exception {
        Object bean = getInstance();
        EJBContextImpl ejbContext = new SessionContextImpl(this, bean, request.getMessageContext());
        EJBContextImpl previous = currentEJBContext.get();
        currentEJBContext.set(ejbContext);
        try {
            if (serviceEndpointInitializer != null) {
                serviceEndpointInitializer.getClass().getMethod("resolveInjections", EJBContextImpl.class).invoke(serviceEndpointInitializer, ejbContext);
            }
            return new Invocation(request, bean, ejbContext).invokeNext();
        } finally {
            currentEJBContext.set(previous);
            releaseInstance(bean);
        }
    }

    /** Whether the bean is a web service endpoint: it has a service endpoint interface. */
    public boolean isWebserviceProvider() {
        return getBeanInfo() instanceof SessionBeanInfo && ((SessionBeanInfo) getBeanInfo()).getServiceEndpointClassName() != null;
    }

    /** The class loader of the bean's module. */
    public ClassLoader getClassLoader() {
        return getBeanInfo().getModuleInfo().getEjbModuleDeployer().getClassLoader();
    }

    /** An instance ready for a call. */
    protected abstract Object getInstance() throws Exception;

    /** Takes back an instance after its call. */
    protected abstract void releaseInstance(Object bean);
}
