package jeus.webservices.wsee;

import com.sun.xml.ws.server.EndpointFactory;

import javax.jws.WebService;
import javax.xml.ws.WebServiceProvider;

import jeus.servlet.deployment.WebModuleDeployer;

/**
 * What a module declares for its web services: its descriptors and annotated endpoints.
 */
public class DeploymentConfiguration {

	public static boolean isWebServiceDescriptorPresent(WebModuleDeployer webModuleDeployer) {
		return webModuleDeployer.getDeploymentRootArchive().contains("WEB-INF/webservices.xml");
	}

	public static boolean isWebServiceAnnotationPresent(Class<?> clazz) {
		return clazz.isAnnotationPresent(WebService.class) || clazz.isAnnotationPresent(WebServiceProvider.class);
	}

	/**
	 * "/" and the local part of the endpoint's service name, e.g. "/HelloService" for a class Hello
	 * with no serviceName.
	 */
	public static String getURLPattern(Class<?> implementorClass) {
		return "/" + EndpointFactory.getDefaultServiceName(implementorClass).getLocalPart();
	}
}
