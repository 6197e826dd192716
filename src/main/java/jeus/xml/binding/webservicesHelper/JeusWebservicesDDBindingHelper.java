package jeus.xml.binding.webservicesHelper;

import jeus.xml.binding.jeusDD.JeusWebservicesDdType;
import jeus.xml.binding.jeusDD.PortType;
import jeus.xml.binding.jeusDD.ServiceType;

/**
 * Lookups in the server's webservices DD.
 */
public class JeusWebservicesDDBindingHelper {

	private JeusWebservicesDDBindingHelper() {
	}

	/**
	 * The service of that webservice-description name, or null.
	 */
	public static ServiceType getService(JeusWebservicesDdType dd, String webserviceDescriptionName) {
		for (ServiceType service : dd.getService()) {
			if (webserviceDescriptionName.equals(service.getWebserviceDescriptionName())) {
				return service;
			}
		}
		return null;
	}

	/**
	 * The port of that port component name in the service, or null.
	 */
	public static PortType getPort(ServiceType service, String portComponentName) {
		for (PortType port : service.getPort()) {
			if (portComponentName.equals(port.getPortComponentName())) {
				return port;
			}
		}
		return null;
	}

	/**
	 * The port of that port component name in any service, or null.
	 */
	public static PortType getPort(JeusWebservicesDdType dd, String portComponentName) {
		for (ServiceType service : dd.getService()) {
			PortType port = getPort(service, portComponentName);
			if (port != null) {
				return port;
			}
		}
		return null;
	}
}
