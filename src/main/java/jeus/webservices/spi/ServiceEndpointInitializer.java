package jeus.webservices.spi;

import jeus.ejb.baseimpl.EJBContextImpl;

/**
 * Registered with the session container of a bean that serves as a web service endpoint. The
 * container calls it with the context of each invocation, before the bean method runs.
 */
public abstract class ServiceEndpointInitializer {

	public abstract void resolveInjections(EJBContextImpl ejbContext);
}
