// Stand-in for the host server's context of one bean invocation: the container, the bean instance and its caller.
package jeus.ejb.baseimpl;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.handler.MessageContext;

import jeus.ejb.container3.SessionContainer;

public class EJBContextImpl {

    private final SessionContainer container;
    private final Object bean;
    private final MessageContext messageContext;

    public EJBContextImpl(SessionContainer container, Object bean, MessageContext messageContext) {
        this.container = container;
        this.bean = bean;
        this.messageContext = messageContext;
    }

    public SessionContainer getContainer() {
        return container;
    }

    public Object getBean() {
        return bean;
    }

    /** The user of the HTTP request that carried the call; null when the caller is not authenticated. */
    public Principal getCallerPrincipal() {
        HttpServletRequest request = getRequest();
        return request == null ? null : request.getUserPrincipal();
    }

    public boolean isCallerInRole(String roleName) {
        HttpServletRequest request = getRequest();
        return request != null && request.isUserInRole(roleName);
    }

    private HttpServletRequest getRequest() {
        return messageContext == null ? null : (HttpServletRequest) messageContext.get(MessageContext.SERVLET_REQUEST);
    }
}
