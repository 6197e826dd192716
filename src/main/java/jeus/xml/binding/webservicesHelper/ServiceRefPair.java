package jeus.xml.binding.webservicesHelper;

import com.tmax.axis.constants.Use;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import jeus.deploy.archivist.AbstractArchive;
import jeus.webservices.deploy.service.ServiceClientDDInitializer;
import jeus.webservices.descriptor.jeusdd.client.ServiceClient;
import jeus.webservices.naming.ServiceReference;
import jeus.xml.binding.BindingHelper;
import jeus.xml.binding.j2ee.PortComponentRefType;
import jeus.xml.binding.j2ee.ServiceRefType;
import jeus.xml.binding.j2ee.WebAppType;
import jeus.xml.binding.jeusDD.ContextType;
import jeus.xml.binding.jeusDD.JeusWebservicesClientDdType;
import jeus.xml.binding.jeusDD.PortInfoType;
import jeus.xml.binding.jeusDD.ServiceClientType;

/**
 * A JAX-RPC service-ref of a standard descriptor and the server's service-client of the same
 * name, with the service class generated for it.
 */
public class ServiceRefPair {

	private final ServiceRefType stdRef;
	private final ServiceClientType extRef;
	private final List<PortComponentRefPair> portComponentRefPairs = new ArrayList<PortComponentRefPair>();
	private String serviceImplClass;
	private final Map<String, Use> portUses = new HashMap<String, Use>();

	/**
	 * A service-ref without a service-client gets an empty one of its name. Each
	 * port-component-ref is paired with the port-info of its service endpoint interface, which is
	 * added to the service-client when it has none.
	 */
	public ServiceRefPair(ServiceRefType stdRef, ServiceClientType extRef) {
		this.stdRef = stdRef;
		if (extRef == null) {
			extRef = new ServiceClientType();
			extRef.setServiceRefName(getServiceRefName());
		}
		this.extRef = extRef;
		for (PortComponentRefType portComponentRef : stdRef.getPortComponentRef()) {
			PortInfoType portInfo = null;
			for (PortInfoType candidate : extRef.getPortInfo()) {
				if (portInfo == null && portComponentRef.getServiceEndpointInterface().getValue().trim().equals(candidate.getServiceEndpointInterface())) {
					portInfo = candidate;
				}
			}
			if (portInfo == null) {
				portInfo = new PortInfoType();
				portInfo.setServiceEndpointInterface(portComponentRef.getServiceEndpointInterface().getValue().trim());
				extRef.getPortInfo().add(portInfo);
			}
			portComponentRefPairs.add(new PortComponentRefPair(portComponentRef, portInfo));
		}
	}

	/**
	 * The JAX-RPC service-refs of web.xml (those with a mapping file), each with the
	 * service-client of jeus-web-dd.xml. When that DD lists no service-refs, they are made from
	 * the module's WSDLs first.
	 */
	public static List<ServiceRefPair> makePairList(AbstractArchive archive, WebAppType webApp, ContextType jeusWebDD) throws IOException, JAXBException {
		List<ServiceRefPair> pairs = new ArrayList<ServiceRefPair>();
		JeusWebservicesClientDdType clientDD = jeusWebDD == null ? null : jeusWebDD.getServiceRef();
		if (clientDD == null) {
			clientDD = ServiceClientDDInitializer.makeJeusWebservicesclientDdFromWebModule(archive, webApp, jeusWebDD);
		}
		for (Object stdRef : BindingHelper.getSubList(webApp.getModuleNameOrDescriptionAndDisplayName(), ServiceRefType.class)) {
			if (((ServiceRefType) stdRef).getJaxrpcMappingFile() != null) {
				pairs.add(new ServiceRefPair((ServiceRefType) stdRef, getServiceClient(clientDD, ((ServiceRefType) stdRef).getServiceRefName().getValue().trim())));
			}
		}
		return pairs;
	}

	private static ServiceClientType getServiceClient(JeusWebservicesClientDdType clientDD, String serviceRefName) {
		if (clientDD != null) {
			for (ServiceClientType serviceClient : clientDD.getServiceClient()) {
				if (serviceRefName.equals(serviceClient.getServiceRefName())) {
					return serviceClient;
				}
			}
		}
		return null;
	}

	public String getServiceRefName() {
		return stdRef.getServiceRefName().getValue().trim();
	}

	public String getWsdlOverride() {
		return extRef.getWsdlOverride();
	}

	public String getWsdlFile() {
		return stdRef.getWsdlFile() == null ? null : stdRef.getWsdlFile().getValue();
	}

	public String getJaxrpcMappingFile() {
		return stdRef.getJaxrpcMappingFile() == null ? null : stdRef.getJaxrpcMappingFile().getValue();
	}

	/**
	 * The service-qname of the service-client, else that of the service-ref, else null.
	 */
	public QName getServiceQName() {
		if (extRef.getServiceQname() != null) {
			return extRef.getServiceQname();
		}
		return stdRef.getServiceQname() == null ? null : stdRef.getServiceQname().getValue();
	}

	public void setServiceImplClass(String serviceImplClass) {
		this.serviceImplClass = serviceImplClass;
	}

	/**
	 * The use (literal or encoded) of each WSDL port's binding, by port name, as the client classes
	 * were generated.
	 */
	public Map<String, Use> getPortUses() {
		return portUses;
	}

	public List<PortComponentRefPair> getPortComponentRefPairs() {
		return portComponentRefPairs;
	}

	public ServiceClientType getExtRef() {
		return extRef;
	}

	/**
	 * What is bound in the naming environment: a lookup turns it into the generated service,
	 * configured with the port-infos.
	 */
	public ServiceReference getServiceReference() {
		return new ServiceReference(stdRef.getServiceInterface().getValue().trim(), serviceImplClass, new ServiceClient(extRef), portUses);
	}
}
