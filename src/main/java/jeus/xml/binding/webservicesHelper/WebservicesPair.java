package jeus.xml.binding.webservicesHelper;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.deploy.io.WebservicesDeploymentDescriptorFile;
import jeus.deploy.io.runtime.WebservicesRuntimeDDFile;

import jeus.xml.binding.BindingHelper;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.ServletMappingType;
import jeus.xml.binding.j2ee.WebAppType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.j2ee.WebservicesType;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;
import jeus.xml.binding.jeusDD.PortType;

/**
 * A module's webservices.xml and the server's webservices DD, read together.
 */
public class WebservicesPair {

	private final WebservicesType stdDD;
	private final JeusWebservicesDdType extDD;
	/**
	 * Servlet (or EJB) link name to endpoint URL, filled as the endpoints are generated.
	 */
	private final Map<String, String> servletNameToUrlMap = new HashMap<String, String>();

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

	public Map<String, String> getServletNameToUrlMap() {
		return servletNameToUrlMap;
	}

	/**
	 * The endpoint URLs, as the servlet mappings give them.
	 */
	public Collection<String> getEndpoints() {
		return servletNameToUrlMap.values();
	}

	/**
	 * The server's port of the endpoint at that URL ("/"-prefixed), or null.
	 */
	public PortType getServiceByEndpointURL(String endpointURL) {
		for (Map.Entry<String, String> entry : servletNameToUrlMap.entrySet()) {
			String url = entry.getValue().startsWith("/") ? entry.getValue() : "/" + entry.getValue();
			if (url.equals(endpointURL)) {
				for (WebserviceDescriptionType description : stdDD.getWebserviceDescription()) {
					for (PortComponentType portComponent : description.getPortComponent()) {
						if (entry.getKey().equals(getLinkName(portComponent))) {
							return JeusWebservicesDDBindingHelper.getPort(extDD, portComponent.getPortComponentName().getValue());
						}
					}
				}
			}
		}
		return null;
	}

	private static String getLinkName(PortComponentType portComponent) {
		if (portComponent.getServiceImplBean().getEjbLink() != null) {
			return portComponent.getServiceImplBean().getEjbLink().getValue();
		}
		return portComponent.getServiceImplBean().getServletLink().getValue();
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
		PortType port = JeusWebservicesDDBindingHelper.getPort(extDD, portComponentName);
		return port == null ? null : port.getEjbEndpointUrl();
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

	/**
	 * Reads an EJB module's META-INF/webservices.xml and its server's webservices DD:
	 * META-INF/jeus-webservices-dd.xml, else the one written into the __ws folder of the
	 * generation directory.
	 */
	public static WebservicesPair makeNewPair(EJBModuleDeployer ejbModuleDeployer) throws IOException, JAXBException {
		FileArchive archive = ejbModuleDeployer.getDeploymentRootArchive();
		WebservicesType stdDD = (WebservicesType) new WebservicesDeploymentDescriptorFile("META-INF").getDeploymentDescriptor(archive);
		JeusWebservicesDdType extDD;
		if (archive.contains("META-INF/jeus-webservices-dd.xml")) {
			extDD = (JeusWebservicesDdType) new WebservicesRuntimeDDFile("META-INF").getDeploymentDescriptor(archive);
		} else {
			FileArchive generated = new FileArchive(new File(ejbModuleDeployer.getGenerationDirectory(), "__ws"));
			extDD = (JeusWebservicesDdType) new WebservicesRuntimeDDFile(null).getDeploymentDescriptor(generated);
		}
		return new WebservicesPair(stdDD, extDD);
	}

	/**
	 * The ejb-context-path of the server's webservices DD.
	 */
	public String getContext() {
		return extDD.getEjbContextPath();
	}

	/**
	 * The name of the first port component whose ejb-link names the bean, or null.
	 */
	public String getPortComponentNameByEjbLinkName(String ejbName) {
		for (WebserviceDescriptionType description : stdDD.getWebserviceDescription()) {
			for (PortComponentType portComponent : description.getPortComponent()) {
				if (portComponent.getServiceImplBean().getEjbLink() != null
						&& portComponent.getServiceImplBean().getEjbLink().getValue().trim().equals(ejbName)) {
					return portComponent.getPortComponentName().getValue();
				}
			}
		}
		return null;
	}

	/**
	 * The tie-class of the server's port of that port component, or null.
	 */
	public String getTieClassByPortComponentName(String portComponentName) {
		PortType port = JeusWebservicesDDBindingHelper.getPort(extDD, portComponentName);
		return port == null ? null : port.getTieClass();
	}
}
