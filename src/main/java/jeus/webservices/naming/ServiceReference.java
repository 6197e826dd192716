package jeus.webservices.naming;

import javax.naming.Reference;

import jeus.webservices.descriptor.jeusdd.client.ServiceClient;

/**
 * A JAX-RPC service reference as bound in a component's naming environment.
 * {@link ServiceReferenceFactory} turns it into the generated service on lookup.
 */
public class ServiceReference extends Reference {

	private static final long serialVersionUID = 1L;

	private final String serviceImplClass;
	private final transient ServiceClient extDD;

	public ServiceReference(String serviceInterface, String serviceImplClass, ServiceClient extDD) {
		super(serviceInterface, ServiceReferenceFactory.class.getName(), null);
		this.serviceImplClass = serviceImplClass;
		this.extDD = extDD;
	}

	public String getServiceImplClass() {
		return serviceImplClass;
	}

	public ServiceClient getExtDD() {
		return extDD;
	}
}
