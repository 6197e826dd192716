/*
 * Passes the EJB context to the shared instance resolver during endpoint setup, which binds the
 * bean and injects the web-service context into it.
 */
package jeus.webservices.jaxws.server.ejb;

import jeus.ejb.baseimpl.EJBContextImpl;
import jeus.webservices.spi.ServiceEndpointInitializer;

public class JAXWSServiceEndpointInitializer extends ServiceEndpointInitializer {

	private EJBEndpointInstanceResolver<?> instanceResolver;

	public JAXWSServiceEndpointInitializer(EJBEndpointInstanceResolver<?> instanceResolver) {
		this.instanceResolver = instanceResolver;
	}

	public void resolveInjections(EJBContextImpl ejbContext) {
		instanceResolver.resolve(ejbContext);
	}
}
