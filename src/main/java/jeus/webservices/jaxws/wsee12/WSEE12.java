package jeus.webservices.jaxws.wsee12;

import com.sun.xml.ws.api.WSBinding;
import com.sun.xml.ws.api.server.SDDocumentSource;
import com.sun.xml.ws.api.streaming.XMLStreamReaderFactory;
import com.sun.xml.ws.streaming.XMLStreamReaderUtil;
import com.sun.xml.ws.util.HandlerAnnotationInfo;

import java.io.StringReader;
import java.io.StringWriter;

import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;
import javax.xml.ws.soap.SOAPBinding;

import jeus.container.namingenv.NamingEnvironment;
import jeus.deploy.JeusDeploymentException;
import jeus.util.logging.JeusLogger;
import jeus.util.xml.binding.JAXBContextFactory;
import jeus.webservices.jaxws.handler.HandlerChainsModel;
import jeus.webservices.jaxws.util.HandlerAnnotationProcessor;
import jeus.webservices.util.message.JeusMessage_Webservices1;
import jeus.xml.binding.j2ee.HandlerChainsType;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.ServiceImplBeanType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.j2ee.WebservicesType;
import jeus.xml.binding.jeusDD.EjbTransportGuaranteeType;
import jeus.xml.binding.jeusDD.FilePublishType;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;
import jeus.xml.binding.jeusDD.PortType;
import jeus.xml.binding.jeusDD.ServiceType;

/**
 * The Class WSEE12 encapsulates the description elements depended on WSEE 1.2.
 * the classes belonged here can easily refine the element in JAXWS RI and
 * the class only includes the elements which JWS uses.
 */
public class WSEE12 {
	/**
	 * Every WSEE12 instance logs through the same logger, named after this class.
	 */
	private static final String LOGGER_NAME = WSEE12.class.getName();

	/** The logger. */
	private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger(LOGGER_NAME);

	/** The webservices dd. */
	private WebservicesType webservicesDD;

	/**
	 * Set only by linkWebservicesDD; init() does not clear it, so it can still hold the value from
	 * an earlier port.
	 */
	private String webserviceDescName;
	
	/** The jeus webservices dd. */
	private JeusWebservicesDdType jeusWebservicesDD;

	/** The port component. */
	private PortComponentType portComponent;

	/** The jeus ws port. */
	private PortType jeusWsPort;

	/** The wsdl file path. */
	private String wsdlFile;
	
	/** The wsdl document. */
	private WSDLDocument wsdlDocument;

	/** The sd document source. */
	private SDDocumentSource sdDocumentSource;

	/**
	 * Reset the element value.
	 */
	public void init() {
		// Clears only per-port state so the instance can be linked to another port. The two DDs,
		// the SD document source and webserviceDescName are kept.
		wsdlDocument = null;
		jeusWsPort = null;
		portComponent = null;
		wsdlFile = null;
	}
	
	/**
	 * Sets the webservices dd.
	 *
	 * @param webservicesDD the new webservices dd
	 */
	public void setWebservicesDD(final WebservicesType webservicesDD) {
		this.webservicesDD = webservicesDD;
	}

	/**
	 * Sets the jeus webservices dd.
	 *
	 * @param jeusWebservicesDD the new jeus webservices dd
	 */
	public void setJeusWebservicesDD(final JeusWebservicesDdType jeusWebservicesDD) {
		this.jeusWebservicesDD = jeusWebservicesDD;
	}

	/**
	 * Link webservices dd.
	 *
	 * @param beanName 
	 * the bean name of servlet or the bean of ejb (it depends on the endpoint type)
	 *
	 * @return true if a port component corresponds to a servlet or ejb in webservice DD, otherwise false.
	 */
	public boolean linkWebservicesDD(String beanName) {
		// With no webservices DD this returns false without logging. Message 6808 is logged only
		// when a DD exists but no port matches.
		if (webservicesDD != null) {
			for (WebserviceDescriptionType webserviceDesc : webservicesDD.getWebserviceDescription()) {
				// The first matching port component in document order wins. A miss leaves the
				// previously linked port, description name and wsdl file unchanged.
				for (PortComponentType _portComponent : webserviceDesc.getPortComponent()) {
					ServiceImplBeanType serviceImplBean = _portComponent.getServiceImplBean();	
					boolean isFound = false;
					// servlet-link is checked before ejb-link, so a bean name matching either one
					// links the port.
					if (serviceImplBean.getServletLink() != null && serviceImplBean.getServletLink().getValue().equals(beanName)) {
						isFound = true;
					} else if (serviceImplBean.getEjbLink() != null && serviceImplBean.getEjbLink().getValue().equals(beanName)) {
						isFound = true;
					}
					if (isFound) {
						webserviceDescName = webserviceDesc.getWebserviceDescriptionName().getValue();
						portComponent = _portComponent;
						// wsdl-file is optional; null here means no WSDL file is declared.
						wsdlFile = webserviceDesc.getWsdlFile() == null ? null : webserviceDesc.getWsdlFile().getValue();
						return true;
					}
				}
			}
			logger.log(JeusMessage_Webservices1._6808_LEVEL, JeusMessage_Webservices1._6808, beanName);
		}
		return false;
	}
	
	/**
	 * Link jeus webservices dd.
	 *
	 * @param portCompName 
	 * the port component name corresponding to a jeus port 
	 *
	 * @return true if jeus webservice DD includes the element for given port component name, otherwise false.
	 */
	public boolean linkJeusWebservicesDD(String portCompName) {
		if (jeusWebservicesDD != null) {
			for (ServiceType service : jeusWebservicesDD.getService()) {
				for (PortType port : service.getPort()) {
					// The first jeus port with this component name wins, across all services. A
					// null name never matches, and a miss keeps the earlier jeusWsPort.
					if (port.getPortComponentName().equals(portCompName)) {
						jeusWsPort = port;
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public String getWebserviceDescriptionName() {
		return webserviceDescName;
	}
	
	/**
	 * Gets the wsdl file path
	 *
	 * @return the wsdl file path
	 */
	public String getWsdlFile() {
		return wsdlFile;
	}
	
	/**
	 * Gets the FilePublishType for relative url in file publishing.
	 *
	 * @return the FilePublishType
	 */
	public FilePublishType getFilePublishType(String webserviceDescName) {
		// Uses the argument, not the field of the same name. Returns null when no service has that
		// description name or the service has no wsdl-publish.
		if (jeusWebservicesDD != null) {
			for (ServiceType service : jeusWebservicesDD.getService()) {
				if (service.getWebserviceDescriptionName().equals(webserviceDescName)) {
					return service.getWsdlPublish() == null ? null : service.getWsdlPublish().getFilePublish();
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets the port component name.
	 *
	 * @return the port component name
	 */
	public String getPortComponentName() {
		return portComponent == null ? null : portComponent.getPortComponentName().getValue();
	}
	
	/**
	 * Sets the SD document source.
	 *
	 * @param sdDocumentSource the new SD document source
	 */
	public void setSDDocumentSource(SDDocumentSource sdDocumentSource) {
		this.sdDocumentSource = sdDocumentSource;
		// Drops the cached parse so the next lookup reads the new source.
		wsdlDocument = null;
	}
	
	/**
	 * Gets the wSDL service.
	 *
	 * @return the wSDL service
	 */
	public QName getWSDLService() {
		// A wsdl-service in the DD takes precedence, and the WSDL is then never parsed.
		if (portComponent != null && portComponent.getWsdlService() != null) {
			return portComponent.getWsdlService().getValue();
		} else if (sdDocumentSource != null) {
			WSDLDocument _wsdlDocument = getWSDLDocument();
			if (_wsdlDocument != null) {
								
				// getWSDLPort may itself parse the WSDL. With no port known, the document's
				// default service is used.
				if (getWSDLPort() == null) {
					return wsdlDocument.getService() == null ? null : wsdlDocument.getService().getQName();
				} else {
					String portName = getWSDLPort().getLocalPart();
					// The first service declaring a port with that local name wins; the port's
					// namespace is ignored.
					for (Service service : _wsdlDocument.getServices()) {
						if (service.getPort(portName) != null) {
							return service.getQName();
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Gets the wSDL port.
	 *
	 * @return the wSDL port
	 */
	public QName getWSDLPort() {
		// With no linked port component this is always null, even when a WSDL source is set.
		if (portComponent == null) {
			return null;
		} else if (portComponent.getWsdlPort() != null) {
			return portComponent.getWsdlPort().getValue();
		} else if (sdDocumentSource != null) {
			WSDLDocument _wsdlDocument = getWSDLDocument();
			if (_wsdlDocument != null) {				
				Service service = wsdlDocument.getService();
				return (service == null || service.getPorts().isEmpty()) ? null
						: new QName(service.getQName().getNamespaceURI(), ((Port) service.getPorts().values().iterator().next()).getName());
			}
		}
		return null;
	}

	/**
	 * Gets the enable mtom.
	 *
	 * @return the enable mtom
	 */
	public String getEnableMTOM() {
		if (portComponent == null) {
			return null;
		}
		// An absent enable-mtom element gives null, not "false".
		return (portComponent.getEnableMtom() == null) ? null : Boolean.toString(portComponent.getEnableMtom().isValue());
	}
	
	/**
	 * Gets the protocol binding.
	 *
	 * @return the protocol binding
	 */
	public String getProtocolBinding() {
		return portComponent == null ? null : portComponent.getProtocolBinding();
	}
	
	public boolean setHandlersAndRoles(NamingEnvironment namingEnvironment, ClassLoader classLoader, WSBinding binding, QName serviceName, QName portName) throws JeusDeploymentException {
		// Without handler-chains in the DD the binding is left untouched and false is returned.
		if (portComponent != null && portComponent.getHandlerChains() != null) {
			final HandlerChainsType handlerChains = portComponent.getHandlerChains();
			// convert handler chains to javaee version
			final StringWriter handlerWriter = new StringWriter();
			try {
				// Handler chains are marshalled to XML so HandlerChainsModel can parse them like a
				// handler file. A JAXB failure aborts deployment.
				final JAXBContext jaxbContext = JAXBContextFactory.getContext(HandlerChainsType.class.getPackage().getName(), getClass().getClassLoader());
				final Marshaller m = jaxbContext.createMarshaller();
				m.marshal(new JAXBElement(HandlerChainsModel.QNAME_HANDLER_CHAINS, HandlerChainsType.class, null, handlerChains), handlerWriter);
			} catch (JAXBException ex) {
				throw new JeusDeploymentException(ex);	
			}
				
			// The marshalled XML uses the xmlns.jcp.org namespace. It is rewritten to the
			// java.sun.com one before parseHandlerFile reads it.
			String javaeeXml = HandlerAnnotationProcessor.replace(handlerWriter.toString(), "http://xmlns.jcp.org/xml/ns/javaee", "http://java.sun.com/xml/ns/javaee");
			StringReader handlerReader = new StringReader(javaeeXml);
			XMLStreamReader reader = XMLStreamReaderFactory.create(null, handlerReader, true);
			// Moves the reader onto the root handler-chains element before parsing starts.
			XMLStreamReaderUtil.nextElementContent(reader);
			HandlerAnnotationInfo handlerInfo = HandlerChainsModel.parseHandlerFile(namingEnvironment, reader, classLoader, serviceName, portName, binding);
			binding.setHandlerChain(handlerInfo.getHandlers());
			// Roles apply only to SOAP bindings; other bindings get just the handler chain.
			if (binding instanceof SOAPBinding) {
				((SOAPBinding) binding).setRoles(handlerInfo.getRoles());
			}			
			return true;
		}
		return false;
	
	}
	
	public String getEJBContextPath() {
		return (jeusWebservicesDD == null) ? null : jeusWebservicesDD.getEjbContextPath();
	}
	
	public String getEJBEndpointURL() {
		return (jeusWsPort == null) ? null : jeusWsPort.getEjbEndpointUrl();
	}

	public boolean isSetEJBTransportGuarantee() {
		if (jeusWsPort == null) {
			return false;
		}
		EjbTransportGuaranteeType ejbTransportGuarantee = jeusWsPort.getEjbTransportGuarantee();
		// A guarantee of NONE counts the same as none being set.
		return (ejbTransportGuarantee != null && ejbTransportGuarantee != EjbTransportGuaranteeType.NONE);
	}
	
	/**
	 * Gets the wSDL document.
	 *
	 * @return the wSDL document
	 */
	private WSDLDocument getWSDLDocument() {
		// Parsed lazily and cached. A WSDLException yields null and leaves the cache empty, so
		// every later call tries the parse again.
		if (wsdlDocument == null && sdDocumentSource != null) {
			try {				
				wsdlDocument = new WSDLDocument(sdDocumentSource.getSystemId().getPath());
			} catch (WSDLException ex) {
				return null;
			}
		}
		return wsdlDocument;
	}
}
