package jeus.webservices.wsee;

import com.sun.xml.ws.server.EndpointFactory;

import javax.jws.WebService;
import javax.xml.ws.WebServiceProvider;

import java.io.IOException;

import javax.xml.bind.JAXBException;

import jeus.deploy.deployer.ModuleDeployer;
import jeus.servlet.deployment.WebModuleDeployer;
import jeus.webservices.deploy.service.ServiceDdInitializer;

import org.xml.sax.SAXException;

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
}
