package jeus.webservices.ext.configuration;

import com.tmax.axis.AxisEngine;
import com.tmax.axis.ConfigurationException;
import com.tmax.axis.EngineConfiguration;
import com.tmax.axis.Handler;
import com.tmax.axis.deployment.wsdd.WSDDConstants;
import com.tmax.axis.deployment.wsdd.WSDDDeployment;
import com.tmax.axis.deployment.wsdd.WSDDGlobalConfiguration;
import com.tmax.axis.deployment.wsdd.WSDDHandler;
import com.tmax.axis.deployment.wsdd.WSDDProvider;
import com.tmax.axis.deployment.wsdd.WSDDRequestFlow;
import com.tmax.axis.deployment.wsdd.WSDDService;
import com.tmax.axis.deployment.wsdd.WSDDTransport;

import javax.xml.namespace.QName;

import jeus.ejb.metadata.SessionBeanInfo;
import jeus.webservices.ext.handler.EndpointURLMapper;
import jeus.webservices.ext.providers.JeusEjbProvider;
import jeus.webservices.ext.providers.JeusRpcProvider;
import jeus.webservices.server.EjbEndpointTie;
import jeus.webservices.server.EndpointTie;

/**
 * The configuration of the engine of one endpoint tie: an "http" transport whose request flow
 * maps the endpoint URL to the service, and the tie's service. The service of an EJB endpoint is
 * served by the "java:JeusEJB" provider, which calls the bean through its container.
 */
public class ServerWsddEngineConfiguration extends AbstractWsddEngineConfiguration {

	public static final QName QNAME_JEUS_RPC_PROVIDER = new QName(WSDDConstants.URI_WSDD_JAVA, "JeusRPC");
	public static final QName QNAME_JEUS_EJB_PROVIDER = new QName(WSDDConstants.URI_WSDD_JAVA, "JeusEJB");

	static {
		WSDDProvider.registerProvider(QNAME_JEUS_RPC_PROVIDER, new Provider("JeusRPC", JeusRpcProvider.class));
		WSDDProvider.registerProvider(QNAME_JEUS_EJB_PROVIDER, new Provider("JeusEJB", JeusEjbProvider.class));
	}

	private final EndpointTie tie;

	/**
	 * Built while the tie initialises, before its URL is set.
	 */
	public ServerWsddEngineConfiguration(Object tie) {
		this.tie = (EndpointTie) tie;
		deployment = new WSDDDeployment();
		deployment.setGlobalConfiguration(new WSDDGlobalConfiguration());

		WSDDHandler urlMapper = new WSDDHandler();
		urlMapper.setType(new QName(WSDDConstants.URI_WSDD_JAVA, EndpointURLMapper.class.getName()));
		WSDDRequestFlow requestFlow = new WSDDRequestFlow();
		requestFlow.addHandler(urlMapper);
		WSDDTransport transport = new WSDDTransport();
		transport.setName("http");
		transport.setRequestFlow(requestFlow);
		deployment.deployTransport(transport);

		WSDDService service = new WSDDService();
		service.setQName(new QName("", this.tie.getServiceName()));
		if (tie instanceof EjbEndpointTie) {
			SessionBeanInfo beanInfo = (SessionBeanInfo) ((EjbEndpointTie) tie).getBeanInfo();
			service.setProviderQName(QNAME_JEUS_EJB_PROVIDER);
			service.setParameter(JeusEjbProvider.OPTION_CLASSNAME, beanInfo.getBeanClass().getName());
			service.setParameter(JeusEjbProvider.OPTION_INTERFACENAME, beanInfo.getServiceEndpointClassName());
		}
		service.setParameter(JeusEjbProvider.OPTION_ALLOWEDMETHODS, "*");
		deployment.deployService(service);
	}

	/**
	 * The name of the tie's service when the URL is the tie's; null otherwise.
	 */
	public String getServiceNameByEndpointURL(String url) {
		return url.equals(tie.getUrl()) ? tie.getServiceName() : null;
	}

	public void configureEngine(AxisEngine engine) throws ConfigurationException {
		deployment.configureEngine(engine);
		engine.refreshGlobalOptions();
	}

	/**
	 * The configuration is made in memory for each engine; nothing is written.
	 */
	public void writeEngineConfig(AxisEngine engine) throws ConfigurationException {
	}

	/**
	 * Makes the pivot handler of the services that name it.
	 */
	private static class Provider extends WSDDProvider {

		private final String name;
		private final Class<? extends Handler> handlerClass;

		Provider(String name, Class<? extends Handler> handlerClass) {
			this.name = name;
			this.handlerClass = handlerClass;
		}

		public Handler newProviderInstance(WSDDService service, EngineConfiguration registry) throws Exception {
			return handlerClass.newInstance();
		}

		public String getName() {
			return name;
		}
	}
}
