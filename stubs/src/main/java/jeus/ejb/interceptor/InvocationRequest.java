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

    public MessageContext getMessageContext() {
        return messageContext;
    }

    public void setMessageContext(MessageContext messageContext) {
        this.messageContext = messageContext;
    }
}
