package jeus.webservices.naming;

import com.tmax.axis.constants.Use;

import java.util.Map;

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
	private final transient Map<String, Use> portUses;

	public ServiceReference(String serviceInterface, String serviceImplClass, ServiceClient extDD, Map<String, Use> portUses) {
		super(serviceInterface, ServiceReferenceFactory.class.getName(), null);
		this.serviceImplClass = serviceImplClass;
		this.extDD = extDD;
		this.portUses = portUses;
	}

	public String getServiceImplClass() {
		return serviceImplClass;
	}

	public ServiceClient getExtDD() {
		return extDD;
	}

	/** The use of each WSDL port's binding, by port name. */
	public Map<String, Use> getPortUses() {
		return portUses;
	}
}
