package jeus.webservices.jaxws.client;

import java.util.Map;

import jeus.webservices.jaxws.api.server.AbstractContainer;
import jeus.webservices.jaxws.wsee12.WSEE12;

/**
 * Container of the JAX-WS services that a component creates. WSServiceDelegate hands it to the
 * JAX-WS runtime, which builds the client tubelines of the service's ports in it.
 */
public class ClientContainer extends AbstractContainer {

	/** The request context of the Dispatch last created in this container. */
	private Map<String, Object> requestContext;

	public ClientContainer() {
		super(new WSEE12());
	}

	public void setRequestContext(Map<String, Object> requestContext) {
		this.requestContext = requestContext;
	}
}
