/*
 * Serves session-bean JAX-RPC endpoints with the RI's servlet delegate by replacing how its
 * implementor cache builds implementors. Whenever an endpoint is first requested, the cache
 * delegate creates the endpoint's tie, points it at a dynamic proxy of the endpoint interface, and
 * keeps the resulting implementor for later requests. The proxy turns each interface call into a
 * business-method invocation on the bean's session container. init must run before any request,
 * because implementors are built with the servlet context it stores.
 */
package jeus.webservices.jaxrpc.server.http.ejb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.xml.rpc.JAXRPCException;

import com.sun.xml.rpc.server.Tie;
import com.sun.xml.rpc.server.http.ImplementorCache;
import com.sun.xml.rpc.server.http.JAXRPCServletDelegate;
import com.sun.xml.rpc.spi.runtime.ImplementorCacheDelegate;
import com.sun.xml.rpc.spi.runtime.RuntimeEndpointInfo;

import jeus.ejb.MethodInterfaceType;
import jeus.ejb.container3.SessionContainer;
import jeus.ejb.interceptor.InvocationRequest;
import jeus.ejb.interceptor.InvocationType;
import jeus.webservices.jaxrpc.server.http.JAXRPCRuntimeEndpointInfo;

/**
 * The RI's servlet delegate for the JAX-RPC endpoints of session beans. The bean class need not
 * implement the service endpoint interface, so each endpoint's tie is given a target that
 * implements the interface and calls the bean through its session container.
 */
public class JAXRPCEJBServletDelegate extends JAXRPCServletDelegate {

    private ServletContext servletContext;

    @Override
    public void init(ServletConfig servletConfig) throws ServletException {
        // Stored before the RI's init runs, so the context is already set whenever the cache
        // delegate below builds an implementor.
        servletContext = servletConfig.getServletContext();
        super.init(servletConfig);
    }

    @Override
    protected com.sun.xml.rpc.spi.runtime.ImplementorCache createImplementorCache() {
        ImplementorCache implementorCache = (ImplementorCache) super.createImplementorCache();
        implementorCache.setDelegate(new ImplementorCacheDelegate() {
            // Keyed by endpoint info; both methods are synchronized, so the map is never accessed
            // concurrently.
            private final Map<RuntimeEndpointInfo, Implementor> implementors = new HashMap<RuntimeEndpointInfo, Implementor>();

            @Override
            public synchronized com.sun.xml.rpc.spi.runtime.Implementor getImplementorFor(RuntimeEndpointInfo info) {
                Implementor implementor = implementors.get(info);
                if (implementor == null) {
                    try {
                        Tie tie = (Tie) info.getTieClass().newInstance();
                        // The info must be a JAXRPCRuntimeEndpointInfo, or the cast fails; that
                        // failure, like any other here, is rethrown as a JAXRPCException.
                        tie.setTarget(createTarget((JAXRPCRuntimeEndpointInfo) info));
                        implementor = new Implementor(servletContext, tie);
                        implementor.init();
                    } catch (Exception e) {
                        throw new JAXRPCException(e.getMessage(), e);
                    }
                    // Cached only after init succeeds, so an endpoint that failed is built again
                    // on its next request.
                    implementors.put(info, implementor);
                }
                return implementor;
            }

            @Override
            public synchronized void destroy() {
                for (Implementor implementor : implementors.values()) {
                    implementor.destroy();
                }
                // Cleared after every implementor is destroyed, so a later request builds fresh
                // ones.
                implementors.clear();
            }
        });
        return implementorCache;
    }

    /** An object of the endpoint's interface whose methods are the bean's, called through its container. */
    private static Remote createTarget(JAXRPCRuntimeEndpointInfo info) {
        final SessionContainer sessionContainer = info.getSessionContainer();
        Class<?> remoteInterface = info.getRemoteInterface();
        return (Remote) Proxy.newProxyInstance(remoteInterface.getClassLoader(), new Class<?>[] { remoteInterface }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                InvocationRequest request = InvocationRequest.create(InvocationType.BUSINESS_METHOD, null, method, args);
                // Marks the call as coming through the service endpoint interface rather than a
                // remote or local one.
                request.setMethodInterfaceType(MethodInterfaceType.ServiceEndpoint);
                // Container exceptions propagate through the proxy; per java.lang.reflect.Proxy,
                // checked exceptions that the interface method does not declare reach the caller
                // wrapped in UndeclaredThrowableException.
                return sessionContainer.invoke(request);
            }
        });
    }
}
