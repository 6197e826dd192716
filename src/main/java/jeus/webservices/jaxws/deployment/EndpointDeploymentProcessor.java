package jeus.webservices.jaxws.deployment;

import com.sun.xml.ws.api.BindingID;
import com.sun.xml.ws.api.WSBinding;
import com.sun.xml.ws.api.server.Container;
import com.sun.xml.ws.api.server.DocumentAddressResolver;
import com.sun.xml.ws.api.server.InstanceResolver;
import com.sun.xml.ws.api.server.Invoker;
import com.sun.xml.ws.api.server.Module;
import com.sun.xml.ws.api.server.PortAddressResolver;
import com.sun.xml.ws.api.server.SDDocument;
import com.sun.xml.ws.api.server.SDDocumentSource;
import com.sun.xml.ws.api.server.WSEndpoint;
import com.sun.xml.ws.server.EndpointFactory;
import com.sun.xml.ws.transport.http.DeploymentDescriptorParser;
import com.sun.xml.ws.util.xml.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jws.WebService;
import javax.servlet.ServletContext;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceFeature;
import javax.xml.ws.WebServiceProvider;
import javax.xml.ws.soap.MTOMFeature;

import org.xml.sax.EntityResolver;

import jeus.container.namingenv.NamingEnvironment;
import jeus.deploy.JeusDeploymentException;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.deploy.service.ServiceGenContext;
import jeus.webservices.jaxws.api.server.ServerModule;
import jeus.webservices.jaxws.server.ejb.EJBContainerInvoker;
import jeus.webservices.jaxws.transport.http.ResourceLoader;
import jeus.webservices.jaxws.transport.http.ejb.EJBModule;
import jeus.webservices.jaxws.util.DeploymentUtil;
import jeus.webservices.jaxws.wsee12.PortComponentInfo;
import jeus.webservices.jaxws.wsee12.WSEE12;
import jeus.xml.binding.DescriptorBinder;
import jeus.xml.binding.j2ee.WebservicesType;
import jeus.xml.binding.jeusDD.FilePublishType;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;

/**
 * Builds the endpoints of a module: reads its webservices.xml and the server's webservices DD,
 * then creates one WSEndpoint and its adapter for each implementor that a subclass finds.
 */
public abstract class EndpointDeploymentProcessor<A> {

	/** The context attribute that maps an endpoint's name to its service name and address. */
	public static final String PORT_COMPONENT_INFOS = "portComponentInfos";

	private static final String[] DESCRIPTOR_DIRS = { "/WEB-INF/", "/META-INF/" };

	protected final ServerModule module;
	protected final ResourceLoader loader;
	protected NamingEnvironment namingEnvironment;
	protected final WSEE12 wsee12;

	private final ClassLoader classLoader;
	private final Container container;
	private final DeploymentDescriptorParser.AdapterFactory<A> adapterFactory;
	private final EntityResolver entityResolver;
	/** The endpoints whose WSDL is published into a folder, with their addresses, and that folder. */
	private final Map<WSEndpoint<?>, String> filePublishAddresses = new LinkedHashMap<WSEndpoint<?>, String>();
	private final Map<WSEndpoint<?>, String> filePublishLocations = new HashMap<WSEndpoint<?>, String>();

	public EndpointDeploymentProcessor(ClassLoader classLoader, ResourceLoader loader, Container container,
			DeploymentDescriptorParser.AdapterFactory<A> adapterFactory) throws MalformedURLException {
		this.classLoader = classLoader;
		this.loader = loader;
		this.container = container;
		this.adapterFactory = adapterFactory;
		this.module = (ServerModule) container.getSPI(Module.class);
		this.wsee12 = container.getSPI(WSEE12.class);
		this.entityResolver = XmlUtil.createEntityResolver(loader.getCatalogFile());
	}

	/**
	 * Reads webservices.xml (under WEB-INF or META-INF) and jeus-webservices-dd.xml (beside it, else
	 * in the __ws folder of the generation directory), then builds the adapters.
	 */
	public List<A> process() throws JeusDeploymentException, IOException {
		try {
			DescriptorBinder descriptorBinder = new DescriptorBinder(WebservicesType.class);
			JeusWebservicesDdType jeusWebservicesDD = null;
			for (String dir : DESCRIPTOR_DIRS) {
				URL webservicesXml = loader.getResource(dir + "webservices.xml");
				if (webservicesXml != null) {
					wsee12.setWebservicesDD(read(descriptorBinder, webservicesXml, WebservicesType.class));
				}
				URL jeusWebservicesDDXml = loader.getResource(dir + "jeus-webservices-dd.xml");
				if (jeusWebservicesDDXml != null) {
					jeusWebservicesDD = read(new DescriptorBinder(JeusWebservicesDdType.class), jeusWebservicesDDXml, JeusWebservicesDdType.class);
				}
			}
			File generated = new File(module.getModuleDeployer().getGenerationDirectory(), "__ws" + File.separator + "jeus-webservices-dd.xml");
			if (jeusWebservicesDD == null && generated.exists()) {
				jeusWebservicesDD = read(new DescriptorBinder(JeusWebservicesDdType.class), generated.toURI().toURL(), JeusWebservicesDdType.class);
			}
			wsee12.setJeusWebservicesDD(jeusWebservicesDD);
			return process(descriptorBinder, jeusWebservicesDD);
		} catch (JAXBException e) {
			throw new JeusDeploymentException(e);
		}
	}

	private static <T> T read(DescriptorBinder descriptorBinder, URL url, Class<T> type) throws IOException, JAXBException {
		InputStream in = url.openStream();
		try {
			return descriptorBinder.unmarshal(in, type);
		} finally {
			in.close();
		}
	}

	public abstract List<A> process(DescriptorBinder descriptorBinder, JeusWebservicesDdType jeusWebservicesDD) throws JeusDeploymentException, IOException;

	protected abstract String makeURLPattern(String name, Class<?> implementorClass, QName serviceQName);

	protected abstract String makeAddress(String urlPattern);

	/**
	 * Creates the endpoint of an implementor and its adapter. The port component linked to the name
	 * (servlet-link or ejb-link) supplies the WSDL, service, port, binding, MTOM and handlers;
	 * annotations and defaults supply what it leaves out.
	 */
	protected A createAdapter(String name, Class<?> implementorClass) throws JeusDeploymentException, IOException {
		wsee12.init();
		wsee12.linkWebservicesDD(name);
		wsee12.linkJeusWebservicesDD(wsee12.getPortComponentName());

		// A session bean is called through its EJB container, which makes the instances.
		Invoker invoker = module instanceof EJBModule ? new EJBContainerInvoker() : InstanceResolver.createDefault(implementorClass).createInvoker();

		SDDocumentSource primaryWsdl = getPrimaryWsdl(implementorClass);
		wsee12.setSDDocumentSource(primaryWsdl);

		QName serviceName = wsee12.getWSDLService();
		if (serviceName == null) {
			serviceName = EndpointFactory.getDefaultServiceName(implementorClass);
		}
		QName portName = wsee12.getWSDLPort();
		if (portName == null) {
			portName = EndpointFactory.getDefaultPortName(serviceName, implementorClass);
		}

		String protocolBinding = wsee12.getProtocolBinding();
		BindingID bindingID = protocolBinding == null ? BindingID.parse(implementorClass)
				: BindingID.parse(DeploymentDescriptorParser.getBindingIdForToken(protocolBinding.trim()));
		String enableMTOM = wsee12.getEnableMTOM();
		WSBinding binding = enableMTOM == null ? bindingID.createBinding()
				: bindingID.createBinding(new WebServiceFeature[] { new MTOMFeature(Boolean.parseBoolean(enableMTOM)) });

		boolean processHandlerAnnotation = !wsee12.setHandlersAndRoles(namingEnvironment, classLoader, binding, serviceName, portName);

		DeploymentUtil.generatePortableArtifacts(implementorClass, classLoader, container);

		WSEndpoint<?> endpoint = WSEndpoint.create(implementorClass, processHandlerAnnotation, invoker, serviceName, portName, container, binding,
				primaryWsdl, getMetadata(), entityResolver, true);

		String urlPattern = makeURLPattern(name, implementorClass, endpoint.getServiceName());
		String address = makeAddress(urlPattern);
		A adapter = adapterFactory.createAdapter(name, urlPattern, endpoint);

		FilePublishType filePublish = wsee12.getFilePublishType(wsee12.getWebserviceDescriptionName());
		if (wsee12.getPortComponentName() != null && filePublish != null) {
			filePublishAddresses.put(endpoint, address);
			filePublishLocations.put(endpoint, filePublish.getFilePublishLocation());
		}
		ServletContext servletContext = container.getSPI(ServletContext.class);
		if (servletContext != null) {
			@SuppressWarnings("unchecked")
			Map<String, PortComponentInfo> portComponentInfos = (Map<String, PortComponentInfo>) servletContext.getAttribute(PORT_COMPONENT_INFOS);
			if (portComponentInfos == null) {
				portComponentInfos = new HashMap<String, PortComponentInfo>();
				servletContext.setAttribute(PORT_COMPONENT_INFOS, portComponentInfos);
			}
			portComponentInfos.put(name, new PortComponentInfo(endpoint.getServiceName(), address));
		}
		return adapter;
	}

	/**
	 * The WSDL of the port component's webservice-description, else the wsdlLocation of the
	 * annotation; null when there is neither, and the WSDL is generated.
	 */
	private SDDocumentSource getPrimaryWsdl(Class<?> implementorClass) throws IOException {
		String wsdlFile = wsee12.getWsdlFile();
		if (wsdlFile == null) {
			WebService webService = implementorClass.getAnnotation(WebService.class);
			WebServiceProvider webServiceProvider = implementorClass.getAnnotation(WebServiceProvider.class);
			wsdlFile = webService != null ? webService.wsdlLocation() : webServiceProvider != null ? webServiceProvider.wsdlLocation() : "";
		}
		if (wsdlFile == null || wsdlFile.trim().isEmpty()) {
			return null;
		}
		wsdlFile = wsdlFile.trim();
		URL wsdl = loader.getResource(wsdlFile.startsWith("/") ? wsdlFile : "/" + wsdlFile);
		if (wsdl == null) {
			throw new MalformedURLException("No WSDL file " + wsdlFile + " in the module");
		}
		return SDDocumentSource.create(wsdl);
	}

	/**
	 * The documents of the module's wsdl folders, which the primary WSDL may import.
	 */
	private List<SDDocumentSource> getMetadata() throws MalformedURLException {
		List<SDDocumentSource> metadata = new ArrayList<SDDocumentSource>();
		for (String dir : DESCRIPTOR_DIRS) {
			collectDocuments(dir + "wsdl/", metadata);
		}
		return metadata;
	}

	private void collectDocuments(String dir, List<SDDocumentSource> metadata) throws MalformedURLException {
		Set<String> paths = loader.getResourcePaths(dir);
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			if (path.endsWith("/")) {
				collectDocuments(path, metadata);
			} else {
				URL url = loader.getResource(path);
				if (url != null) {
					metadata.add(SDDocumentSource.create(url));
				}
			}
		}
	}

	/**
	 * Writes the WSDL documents of each endpoint whose service has a file-publish in the server's
	 * webservices DD into its folder, with the endpoint's address as the port address.
	 */
	protected void publishWSDLFiles(String contextPath, ResourceLoader resourceLoader) throws IOException {
		for (WSEndpoint<?> endpoint : filePublishAddresses.keySet()) {
			final String address = filePublishAddresses.get(endpoint);
			File folder = new File(filePublishLocations.get(endpoint));
			folder.mkdirs();
			PortAddressResolver portAddressResolver = new PortAddressResolver() {
				@Override
				public String getAddressFor(QName serviceName, String portName) {
					return address;
				}
			};
			DocumentAddressResolver documentAddressResolver = new DocumentAddressResolver() {
				@Override
				public String getRelativeAddressFor(SDDocument current, SDDocument referenced) {
					return fileName(referenced);
				}
			};
			for (SDDocument document : endpoint.getServiceDefinition()) {
				OutputStream out = new FileOutputStream(new File(folder, fileName(document)));
				try {
					document.writeTo(portAddressResolver, documentAddressResolver, out);
				} finally {
					out.close();
				}
			}
		}
		filePublishAddresses.clear();
	}

	private static String fileName(SDDocument document) {
		String path = document.getURL().getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * scheme://host:port of the server's HTTP listener (the web engine's, when none is given);
	 * https when a security constraint of the module requires a secure transport for the pattern.
	 */
	protected String getServerUrl(InetSocketAddress listenerAddress, String urlPattern, ServiceGenContext serviceGenContext) {
		InetSocketAddress address = listenerAddress != null ? listenerAddress : WebContainer.getInstance().getListenerAddress();
		String scheme = serviceGenContext.isRequiringSecureConnection(urlPattern) ? "https" : "http";
		return scheme + "://" + address.getHostString() + ":" + address.getPort();
	}

	/**
	 * The endpoint's name: the name of @WebService, else the simple name of the class.
	 */
	protected String makeName(Class<?> implementorClass) {
		WebService webService = implementorClass.getAnnotation(WebService.class);
		return (webService != null && webService.name().length() > 0) ? webService.name() : implementorClass.getSimpleName();
	}

	/**
	 * The serviceName of the annotation; empty when it names none.
	 */
	protected String makeServiceName(Class<?> implementorClass) {
		WebService webService = implementorClass.getAnnotation(WebService.class);
		if (webService != null) {
			return webService.serviceName();
		}
		WebServiceProvider webServiceProvider = implementorClass.getAnnotation(WebServiceProvider.class);
		return webServiceProvider != null ? webServiceProvider.serviceName() : "";
	}
}
