package jeus.webservices.wsee;

import com.sun.xml.ws.server.EndpointFactory;

import java.io.File;
import java.io.IOException;

import javax.jws.WebService;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceProvider;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.deploy.deployer.ModuleDeployer;
import jeus.deploy.io.WebDeploymentDescriptorFile;
import jeus.deploy.io.WebservicesDeploymentDescriptorFile;
import jeus.deploy.io.runtime.WebservicesRuntimeDDFile;
import jeus.ejb.metadata.BeanInfo;
import jeus.servlet.deployment.WebModuleDeployer;
import jeus.webservices.annotation.EndpointDescription;
import jeus.webservices.deploy.service.ServiceDdInitializer;
import jeus.webservices.jaxws.wsee12.WSEE12;
import jeus.xml.binding.BindingHelper;
import jeus.xml.binding.j2ee.ServiceRefType;
import jeus.xml.binding.j2ee.WebAppType;
import jeus.xml.binding.j2ee.WebservicesType;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;

import org.xml.sax.SAXException;

/**
 * What a module declares for its web services: its descriptors and annotated endpoints.
 */
public class DeploymentConfiguration {

	private static final String META_INF = "META-INF";

	private final ModuleDeployer moduleDeployer;
	/** The EJB module's webservices.xml and server's webservices DD, read on first use. */
	private WSEE12 descriptors;

	public DeploymentConfiguration(ModuleDeployer moduleDeployer) {
		this.moduleDeployer = moduleDeployer;
	}

	public static boolean isWebServiceDescriptorPresent(WebModuleDeployer webModuleDeployer) {
		return webModuleDeployer.getDeploymentRootArchive().contains("WEB-INF/webservices.xml");
	}

	public static boolean isWebServiceDescriptorPresent(EJBModuleDeployer ejbModuleDeployer) {
		return ejbModuleDeployer.getDeploymentRootArchive().contains(META_INF + "/webservices.xml");
	}

	/**
	 * Whether a bean of the EJB module has a JAX-RPC service-ref: one with a JAX-RPC mapping file.
	 */
	public static boolean isServiceRefPresent(EJBModuleDeployer ejbModuleDeployer) {
		for (BeanInfo beanInfo : ejbModuleDeployer.getModuleInfo().getBeanList()) {
			if (beanInfo.getServiceRefs() != null) {
				for (ServiceRefType serviceRef : beanInfo.getServiceRefs()) {
					if (serviceRef.getJaxrpcMappingFile() != null) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Whether the web module's web.xml has a JAX-RPC service-ref: one with a JAX-RPC mapping file.
	 */
	public static boolean isServiceRefPresent(WebModuleDeployer webModuleDeployer) throws IOException, JAXBException {
		FileArchive archive = webModuleDeployer.getDeploymentRootArchive();
		if (archive.contains("WEB-INF/web.xml")) {
			WebAppType webApp = (WebAppType) new WebDeploymentDescriptorFile().getDeploymentDescriptor(archive);
			for (Object serviceRef : BindingHelper.getSubList(webApp.getModuleNameOrDescriptionAndDisplayName(), ServiceRefType.class)) {
				if (((ServiceRefType) serviceRef).getJaxrpcMappingFile() != null) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isWebServiceAnnotationPresent(Class<?> clazz) {
		return clazz.isAnnotationPresent(WebService.class) || clazz.isAnnotationPresent(WebServiceProvider.class);
	}

	public static boolean isWebServiceAnnotationPresent(BeanInfo beanInfo) {
		return isWebServiceAnnotationPresent(beanInfo.getBeanClass());
	}

	/**
	 * "/" and the local part of the endpoint's service name, e.g. "/HelloService" for a class Hello
	 * with no serviceName.
	 */
	public static String getURLPattern(Class<?> implementorClass) {
		return "/" + EndpointFactory.getDefaultServiceName(implementorClass).getLocalPart();
	}

	/**
	 * The context path of the web application that serves an EJB endpoint: the ejb-context-path of
	 * the server's webservices DD, else the contextPath of @EndpointDescription, else the
	 * serviceName of the bean's annotation, else the local part of the endpoint's service name (the
	 * wsdl-service of the port component that links the bean, else the default); with a leading "/".
	 */
	public String getEJBContextPath(BeanInfo beanInfo) {
		Class<?> beanClass = beanInfo.getBeanClass();
		String contextPath = getDescriptors().getEJBContextPath();
		EndpointDescription endpointDescription = beanClass.getAnnotation(EndpointDescription.class);
		if (isEmpty(contextPath) && endpointDescription != null) {
			contextPath = endpointDescription.contextPath();
		}
		if (isEmpty(contextPath)) {
			WebService webService = beanClass.getAnnotation(WebService.class);
			WebServiceProvider webServiceProvider = beanClass.getAnnotation(WebServiceProvider.class);
			contextPath = webService != null ? webService.serviceName() : webServiceProvider != null ? webServiceProvider.serviceName() : "";
		}
		if (isEmpty(contextPath)) {
			QName wsdlService = link(beanInfo).getWSDLService();
			contextPath = (wsdlService != null ? wsdlService : EndpointFactory.getDefaultServiceName(beanClass)).getLocalPart();
		}
		return contextPath.startsWith("/") ? contextPath : "/" + contextPath;
	}

	/**
	 * The URL of an EJB endpoint in its context: the ejb-endpoint-url of the port whose port
	 * component links the bean, else the endpointUrl of @EndpointDescription, else the name of
	 * @WebService or the simple name of the bean class; with a leading "/".
	 */
	public String getEJBEndpointURL(BeanInfo beanInfo) {
		String endpointURL = link(beanInfo).getEJBEndpointURL();
		Class<?> beanClass = beanInfo.getBeanClass();
		EndpointDescription endpointDescription = beanClass.getAnnotation(EndpointDescription.class);
		if (isEmpty(endpointURL) && endpointDescription != null) {
			endpointURL = endpointDescription.endpointUrl();
		}
		if (isEmpty(endpointURL)) {
			WebService webService = beanClass.getAnnotation(WebService.class);
			endpointURL = (webService != null && webService.name().length() > 0) ? webService.name() : beanClass.getSimpleName();
		}
		return endpointURL.startsWith("/") ? endpointURL : "/" + endpointURL;
	}

	/** The descriptors, linked to the port component whose ejb-link names the bean. */
	private WSEE12 link(BeanInfo beanInfo) {
		WSEE12 wsee12 = getDescriptors();
		wsee12.init();
		wsee12.linkWebservicesDD(beanInfo.getBeanName());
		wsee12.linkJeusWebservicesDD(wsee12.getPortComponentName());
		return wsee12;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.equals("");
	}

	/**
	 * Reads META-INF/webservices.xml and the server's webservices DD, from META-INF or else from
	 * the __ws folder of the generation directory; a module may have neither.
	 */
	private WSEE12 getDescriptors() {
		if (descriptors == null) {
			WSEE12 wsee12 = new WSEE12();
			FileArchive archive = moduleDeployer.getDeploymentRootArchive();
			FileArchive generated = new FileArchive(new File(moduleDeployer.getGenerationDirectory(), "__ws"));
			try {
				if (archive.contains(META_INF + "/webservices.xml")) {
					wsee12.setWebservicesDD((WebservicesType) new WebservicesDeploymentDescriptorFile(META_INF).getDeploymentDescriptor(archive));
				}
				if (archive.contains(META_INF + "/jeus-webservices-dd.xml")) {
					wsee12.setJeusWebservicesDD((JeusWebservicesDdType) new WebservicesRuntimeDDFile(META_INF).getDeploymentDescriptor(archive));
				} else if (generated.contains("jeus-webservices-dd.xml")) {
					wsee12.setJeusWebservicesDD((JeusWebservicesDdType) new WebservicesRuntimeDDFile(null).getDeploymentDescriptor(generated));
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			} catch (JAXBException e) {
				throw new IllegalStateException(e);
			}
			descriptors = wsee12;
		}
		return descriptors;
	}

	/**
	 * Writes the server's webservices DD, made from webservices.xml, into the "__ws" folder of the
	 * generation directory, unless the module holds its own.
	 */
	public static void writeJeusWebservicesDD(ModuleDeployer moduleDeployer) throws IOException, JAXBException, SAXException {
		ServiceDdInitializer initializer = new ServiceDdInitializer(moduleDeployer);
		if (!initializer.doesAllJEUSDDExist()) {
			initializer.writeDescriptor(new Object[0], initializer.initJeusDescriptor());
		}
	}

	/**
	 * The META-INF/webservices.xml of an EJB module.
	 */
	public static WebservicesType getWebservicesType(EJBModuleDeployer ejbModuleDeployer) throws IOException, JAXBException, SAXException {
		return (WebservicesType) new WebservicesDeploymentDescriptorFile(META_INF).getDeploymentDescriptor(ejbModuleDeployer.getDeploymentRootArchive());
	}
}
