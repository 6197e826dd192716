/*
 * Wraps the runtime's WSWebServiceContext. Request packet, endpoint-reference and message-context
 * calls forward to the wrapped context, while caller principal and role checks use the EJB context
 * current for the call through SessionContainer. setWSWebServiceContext must be called before any
 * forwarding method, or the forwarding method throws NullPointerException.
 */
package jeus.webservices.jaxws.server.ejb;

import com.sun.xml.ws.api.message.Packet;
import com.sun.xml.ws.api.server.WSWebServiceContext;

import java.security.Principal;

import javax.xml.ws.EndpointReference;
import javax.xml.ws.handler.MessageContext;

import jeus.ejb.container3.SessionContainer;

import org.w3c.dom.Element;

public class EJBWSWebServiceContext implements WSWebServiceContext {
	/**
	 * Null until setWSWebServiceContext is called; the forwarding methods dereference it.
	 */
	private WSWebServiceContext wsWebServiceContext;

	public EJBWSWebServiceContext() {

	}

	public void setWSWebServiceContext(WSWebServiceContext wsWebServiceContext) {
		this.wsWebServiceContext = wsWebServiceContext;
	}

	@Override
	public Packet getRequestPacket() {
		return wsWebServiceContext.getRequestPacket();
	}

	@Override
	public <T extends EndpointReference> T getEndpointReference(Class<T> clazz, Element... referenceParameters) {
		return wsWebServiceContext.getEndpointReference(clazz, referenceParameters);
	}

	@Override
	public EndpointReference getEndpointReference(Element... referenceParameters) {
		return wsWebServiceContext.getEndpointReference(referenceParameters);
	}

	@Override
	public MessageContext getMessageContext() {
		return wsWebServiceContext.getMessageContext();
	}

	@Override
	public Principal getUserPrincipal() {
		// Identity comes from the EJB context, so it reflects the caller known to the EJB
		// container rather than the web runtime.
		return SessionContainer.getCurrentEJBContext().getCallerPrincipal();
	}

	@Override
	public boolean isUserInRole(String role) {
		return SessionContainer.getCurrentEJBContext().isCallerInRole(role);
	}

}
