/*
 * Builds one client DD across calls: each populateJeusWebservicesClientDd call reads a
 * service-ref's WSDL and mapping file from the archive and appends one service-client, and
 * getJeusWebservicesClientDD returns everything gathered so far. Ports are matched to service
 * endpoint interfaces by comparing their binding QName with the mapping's SEI mappings, and ports
 * that match none are left out.
 */
package jeus.webservices.descriptor.jeusdd.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import jeus.deploy.archivist.AbstractArchive;
import jeus.webservices.ext.wsdlj2ee.tojava.MappingLoader;
import jeus.xml.binding.BindingHelper;
import jeus.xml.binding.j2ee.JavaWsdlMappingType;
import jeus.xml.binding.j2ee.ServiceEndpointInterfaceMappingType;
import jeus.xml.binding.j2ee.ServiceRefType;
import jeus.xml.binding.jeusDD.JeusWebservicesClientDdType;
import jeus.xml.binding.jeusDD.PortInfoType;
import jeus.xml.binding.jeusDD.ServiceClientType;

/**
 * Makes the server's service-client of each service-ref of a module: one port-info per port of
 * the referenced WSDL service whose binding the JAX-RPC mapping file maps to a service endpoint
 * interface. The WSDL and mapping file are entries of the module archive.
 */
public class WebPortInvestigator {

	protected final AbstractArchive archive;
	/**
	 * One DD per investigator; it grows with every populate call and is never cleared.
	 */
	private final JeusWebservicesClientDdType clientDD = new JeusWebservicesClientDdType();

	public WebPortInvestigator(AbstractArchive archive) {
		this.archive = archive;
	}

	/**
	 * A service-ref without a WSDL or a mapping file gets a service-client without port-infos.
	 * With a service-qname only that WSDL service is read, else every service of the WSDL.
	 */
	public void populateJeusWebservicesClientDd(ServiceRefType serviceRef) throws IOException, JAXBException {
		ServiceClientType serviceClient = new ServiceClientType();
		serviceClient.setServiceRefName(serviceRef.getServiceRefName().getValue().trim());
		if (serviceRef.getWsdlFile() != null && serviceRef.getJaxrpcMappingFile() != null) {
			Definition definition = readWSDL(serviceRef.getWsdlFile().getValue().trim());
			JavaWsdlMappingType mapping = readMapping(serviceRef.getJaxrpcMappingFile().getValue().trim());
			QName serviceQName = serviceRef.getServiceQname() == null ? null : serviceRef.getServiceQname().getValue();
			for (Iterator<?> services = definition.getServices().values().iterator(); services.hasNext();) {
				Service service = (Service) services.next();
				// A service-qname that names no service of the WSDL leaves the service-client
				// without port-infos.
				if (serviceQName != null && !serviceQName.equals(service.getQName())) {
					continue;
				}
				for (Iterator<?> ports = service.getPorts().values().iterator(); ports.hasNext();) {
					Port port = (Port) ports.next();
					String sei = getServiceEndpointInterface(mapping, port.getBinding().getQName());
					if (sei != null) {
						PortInfoType portInfo = new PortInfoType();
						portInfo.setServiceEndpointInterface(sei);
						// The port QName takes the read definition's target namespace; for
						// example, namespace "urn:echo" and port "EchoPort" give
						// {urn:echo}EchoPort.
						portInfo.setWsdlPort(new QName(definition.getTargetNamespace(), port.getName()));
						serviceClient.getPortInfo().add(portInfo);
					}
				}
			}
		}
		// The service-client is added even when it has no port-infos, so each service-ref yields
		// exactly one entry.
		clientDD.getServiceClient().add(serviceClient);
	}

	public JeusWebservicesClientDdType getJeusWebservicesClientDD() {
		return clientDD;
	}

	private Definition readWSDL(String wsdlFile) throws IOException {
		try {
			WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
			// Turning verbose off keeps the WSDL reader from printing each document it retrieves.
			reader.setFeature("javax.wsdl.verbose", false);
			return reader.readWSDL(archive.getEntryURL(wsdlFile).toExternalForm());
		} catch (WSDLException e) {
			// The WSDL error is rethrown as an IOException carrying the file path, so callers
			// handle one exception type.
			throw new IOException(wsdlFile + ": " + e.getMessage(), e);
		}
	}

	private JavaWsdlMappingType readMapping(String mappingFile) throws IOException {
		InputStream in = archive.getEntry(mappingFile);
		try {
			return new MappingLoader().getMappingFromInputStream(in);
		} finally {
			// The mapping stream is closed even when parsing fails.
			in.close();
		}
	}

	private static String getServiceEndpointInterface(JavaWsdlMappingType mapping, QName binding) {
		// Only the SEI mappings of the mixed list are checked; the first one whose wsdl-binding
		// equals the port's binding gives the trimmed interface name.
		for (Object item : BindingHelper.getSubList(mapping.getServiceInterfaceMappingAndServiceEndpointInterfaceMapping(), ServiceEndpointInterfaceMappingType.class)) {
			ServiceEndpointInterfaceMappingType seiMapping = (ServiceEndpointInterfaceMappingType) item;
			if (binding.equals(seiMapping.getWsdlBinding().getValue())) {
				return seiMapping.getServiceEndpointInterface().getValue().trim();
			}
		}
		return null;
	}
}
