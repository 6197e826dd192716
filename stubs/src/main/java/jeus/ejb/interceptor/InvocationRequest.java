// Stand-in for the host server's request to call a bean method through its container.
package jeus.ejb.interceptor;

import java.lang.reflect.Method;

import javax.xml.ws.handler.MessageContext;

import jeus.ejb.MethodInterfaceType;

public class InvocationRequest {

    private final InvocationType invocationType;
    private final Method method;
    private final Object[] parameters;
    private MethodInterfaceType methodInterfaceType;
    private MessageContext messageContext;
    private Object caller;
    private Interceptor[] postInterceptors;

    private InvocationRequest(InvocationType invocationType, Method method, Object[] parameters) {
        this.invocationType = invocationType;
        this.method = method;
        this.parameters = parameters;
    }

    /** The identity names the entity bean instance; session beans have none (null). */
    public static InvocationRequest create(InvocationType invocationType, Object identity, Method method, Object[] parameters) {
        return new InvocationRequest(invocationType, method, parameters);
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getParameters() {
        return parameters;
    }

    public void setMethodInterfaceType(MethodInterfaceType methodInterfaceType) {
        this.methodInterfaceType = methodInterfaceType;
    }

    public MethodInterfaceType getMethodInterfaceType() {
        return methodInterfaceType;
    }

    /** Who asks for the call, for the interceptors to use. */
    public void setCaller(Object caller) {
        this.caller = caller;
    }

    public Object getCaller() {
        return caller;
    }

    /** Interceptors that run after the container's own, just before the bean method. */
    public void setPostInterceptors(Interceptor[] postInterceptors) {
        this.postInterceptors = postInterceptors;
    }

    public Interceptor[] getPostInterceptors() {
        return postInterceptors;
    }

    public MessageContext getMessageContext() {
        return messageContext;
    }

    public void setMessageContext(MessageContext messageContext) {
        this.messageContext = messageContext;
    }
}
