// Stand-in for the host server's context of a session bean invocation: an EJB context that also holds the JAX-RPC
// message context of a call through a web service endpoint, and gives the logged-in user as the caller.
package jeus.ejb.baseimpl;

import java.security.Principal;

import javax.xml.rpc.handler.MessageContext;

import jeus.ejb.container3.SessionContainer;
import jeus.security.base.SecurityCommonService;
import jeus.security.base.Subject;

public class SessionContextImpl extends EJBContextImpl {

    private MessageContext rpcMessageContext;

    public SessionContextImpl(SessionContainer container, Object bean, javax.xml.ws.handler.MessageContext messageContext) {
        super(container, bean, messageContext);
    }

    public void setMessageContext(MessageContext rpcMessageContext) {
        this.rpcMessageContext = rpcMessageContext;
    }

    /** The message context of the web service call; null when the bean is not called as an endpoint. */
    public MessageContext getMessageContext() {
        return rpcMessageContext;
    }

    /** The user logged in on this thread, else the user of the HTTP request. */
    @Override
    public Principal getCallerPrincipal() {
        Subject subject = SecurityCommonService.getCurrentSubject();
        return subject != null ? subject.getPrincipal() : super.getCallerPrincipal();
    }
}
