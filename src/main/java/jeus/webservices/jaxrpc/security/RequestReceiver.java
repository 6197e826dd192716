package jeus.webservices.jaxrpc.security;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;

import com.tmax.ws.security.WSConstants;
import com.tmax.ws.security.handler.WSHandlerConstants;
import com.tmax.ws.security.handler.WSS4JHandler;

/**
 * The JAX-RPC handler of a port's WS-Security request receiver (ServerSecurityGenerator): WSS4J's
 * handler, a class of its own because the JAX-RPC RI keeps one handler per class. WSS4J looks up the
 * security header it has processed by its actor, and the SAAJ implementation refuses the look-up
 * without one, so a security header without an actor gets the actor "next", which WSS4J is told to
 * process.
 */
public class RequestReceiver extends WSS4JHandler {

    public boolean handleRequest(MessageContext mc) {
        try {
            SOAPHeader header = ((SOAPMessageContext) mc).getMessage().getSOAPHeader();
            Iterator<?> security = header == null ? Collections.emptyIterator() : header.getChildElements(new QName(WSConstants.WSSE_NS, WSConstants.WSSE_LN));
            while (security.hasNext()) {
                SOAPHeaderElement element = (SOAPHeaderElement) security.next();
                if (element.getActor() == null) {
                    element.setActor(SOAPConstants.URI_SOAP_ACTOR_NEXT);
                }
            }
        } catch (SOAPException e) {
            throw new JAXRPCException(e);
        }
        return super.handleRequest(mc);
    }

    public Object getOption(String key) {
        return WSHandlerConstants.ACTOR.equals(key) ? SOAPConstants.URI_SOAP_ACTOR_NEXT : super.getOption(key);
    }
}
