package jeus.xml.binding.webservicesHelper;

import jeus.xml.binding.BindingHelper;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.ServletMappingType;
import jeus.xml.binding.j2ee.WebAppType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.j2ee.WebservicesType;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;
import jeus.xml.binding.jeusDD.PortType;
import jeus.xml.binding.jeusDD.ServiceType;

/**
 * A module's webservices.xml and the server's webservices DD, read together.
 */
public class WebservicesPair {

	private final WebservicesType stdDD;
	private final JeusWebservicesDdType extDD;

	public WebservicesPair(WebservicesType stdDD, JeusWebservicesDdType extDD) {
		this.stdDD = stdDD;
		this.extDD = extDD;
	}

	public WebservicesType getStdDD() {
		return stdDD;
	}

	public JeusWebservicesDdType getExtDD() {
		return extDD;
	}

	/**
	 * The port component of that name, or null.
	 */
	public PortComponentType getPortComponent(String portComponentName) {
		for (WebserviceDescriptionType description : stdDD.getWebserviceDescription()) {
			for (PortComponentType portComponent : description.getPortComponent()) {
				if (portComponent.getPortComponentName().getValue().equals(portComponentName)) {
					return portComponent;
				}
			}
		}
		return null;
	}

	/**
	 * The ejb-endpoint-url of the server's port of that port component, or null.
	 */
	public String getEndpointURLByPortComponentName(String portComponentName) {
		for (ServiceType service : extDD.getService()) {
			for (PortType port : service.getPort()) {
				if (portComponentName.equals(port.getPortComponentName())) {
					return port.getEjbEndpointUrl();
				}
			}
		}
		return null;
	}

	/**
	 * The first servlet-mapping of web.xml for that servlet, or null.
	 */
	public static ServletMappingType getServletMapping(WebAppType webApp, String servletName) {
		for (Object mapping : BindingHelper.getSubList(webApp.getModuleNameOrDescriptionAndDisplayName(), ServletMappingType.class)) {
			if (((ServletMappingType) mapping).getServletName().getValue().trim().equals(servletName)) {
				return (ServletMappingType) mapping;
			}
		}
		return null;
	}
}
