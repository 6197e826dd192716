// Stand-in for the host server's running bean invocation: its request, the bean instance, its EJB context and the
// interceptors still to run, the bean method last.
package jeus.ejb.interceptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jeus.ejb.MethodInterfaceType;
import jeus.ejb.baseimpl.EJBContextImpl;

public class Invocation {

    private final InvocationRequest request;
    private final Object instance;
    private final EJBContextImpl ejbContext;
    private int next;

    public Invocation(InvocationRequest request, Object instance, EJBContextImpl ejbContext) {
        this.request = request;
        this.instance = instance;
        this.ejbContext = ejbContext;
    }

    /** Runs the next interceptor; after the last one, the bean method. */
    public Object invokeNext() throws Exception {
        Interceptor[] interceptors = request.getPostInterceptors();
        if (interceptors != null && next < interceptors.length) {
            return interceptors[next++].invoke(this);
        }
        Method method = instance.getClass().getMethod(request.getMethod().getName(), request.getMethod().getParameterTypes());
        try {
            return method.invoke(instance, request.getParameters());
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw (Error) e.getCause();
        }
    }

    public MethodInterfaceType getMethodInterfaceType() {
        return request.getMethodInterfaceType();
    }

    public Object getCaller() {
        return request.getCaller();
    }

    public Object[] getParameters() {
        return request.getParameters();
    }

    public Method getMethod() {
        return request.getMethod();
    }

    public Object getInstance() {
        return instance;
    }

    public EJBContextImpl getEJBContext() {
        return ejbContext;
    }
}
