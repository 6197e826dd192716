package jeus.xml.binding.webservicesHelper;

import jeus.webservices.jaxrpc.deployment.PreDeployProcessor;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;
import jeus.xml.binding.jeusDD.PortType;
import jeus.xml.binding.jeusDD.ServiceType;

/**
 * Finds the services and ports of the server's webservices DD by the names of webservices.xml.
 */
public class JeusWebservicesDDBindingHelper {

	/**
	 * The service of that webservice-description name, or null.
	 */
	public static ServiceType getService(JeusWebservicesDdType jeusWebservicesDd, String webserviceDescriptionName) {
		return PreDeployProcessor.getServiceType(webserviceDescriptionName, jeusWebservicesDd);
	}

	/**
	 * The port of the service with that port-component name, or null.
	 */
	public static PortType getPort(ServiceType service, String portComponentName) {
		return PreDeployProcessor.getPortType(portComponentName, service);
	}

	/**
	 * The first port of any service with that port-component name, or null.
	 */
	public static PortType getPort(JeusWebservicesDdType jeusWebservicesDd, String portComponentName) {
		for (ServiceType service : jeusWebservicesDd.getService()) {
			PortType port = getPort(service, portComponentName);
			if (port != null) {
				return port;
			}
		}
		return null;
	}
}
