package jeus.webservices.server.example.ejb;

import java.security.Principal;

import javax.xml.rpc.handler.MessageContext;

import jeus.ejb.baseimpl.SessionContextImpl;
import jeus.ejb.container3.SessionContainer;

/**
 * The example stateless session bean of the Axis-mode EJB module (declared in its ejb-jar.xml),
 * served at /ctx/Hello. Its
 * answer tells the URL of the call, read from the message context that its session context
 * holds, and the caller.
 */
public class HelloBean implements HelloIF {

    public String sayHello(String name) {
        SessionContextImpl sessionContext = (SessionContextImpl) SessionContainer.getCurrentEJBContext();
        MessageContext messageContext = sessionContext.getMessageContext();
        Principal caller = sessionContext.getCallerPrincipal();
        return "Hello, " + name + " (" + messageContext.getProperty("transport.url") + ", caller " + (caller == null ? "none" : caller.getName()) + ")";
    }

    public int add(int a, int b) {
        return a + b;
    }
}
