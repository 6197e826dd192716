package jeus.webservices.naming;

import javax.naming.Reference;

/**
 * A JAX-RPC service reference as bound in a component's naming environment.
 */
public class ServiceReference extends Reference {

	private static final long serialVersionUID = 1L;

	public ServiceReference(String serviceInterface) {
		super(serviceInterface);
	}
}
