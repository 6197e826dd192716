/*
 * Deploys the JAX-WS endpoints of an EJB module's web-service session beans and takes them down on
 * undeploy. deploy collects those beans' containers by bean name. deployEJBEndpoints then builds
 * the endpoint adapters, deploys the generated web application, puts one delegate in front of the
 * adapters of each servlet context, and starts any JMS adapters. The delegates and the shared JMS
 * delegate are kept so that undeploy can destroy them before the web application.
 */
package jeus.webservices.jaxws.transport.http.ejb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.ejb.EJB3Module;
import jeus.ejb.EJBDeploymentException;
import jeus.ejb.container3.SessionContainer;
import jeus.ejb.metadata.BeanInfo;
import jeus.webservices.License;
import jeus.webservices.jaxws.transport.http.EndpointAdapter;
import jeus.webservices.jaxws.transport.http.EndpointAdapterList;
import jeus.webservices.jaxws.transport.http.servlet.WSServlet;
import jeus.webservices.jaxws.transport.http.servlet.WSServletDelegate;
import jeus.webservices.jaxws.transport.jms.server.WSJMSDelegate;
import jeus.webservices.spi.AbstractEJBWebServiceDeployer;
import jeus.webservices.spi.EJBWebAppDeployer;
import jeus.webservices.wsee.DeploymentConfiguration;

/**
 * Deploys the JAX-WS endpoints of the @WebService session beans of an EJB module. They are served
 * by WSServlets in the generated web application, at the EJB context path and endpoint URL of each
 * bean, and over JMS when they have the JMS feature.
 */
public class JAXWSEJBWebServiceDeployer extends AbstractEJBWebServiceDeployer {

	/**
	 * One delegate per servlet context of the generated web application, kept only so that
	 * undeploy can destroy them.
	 */
	private final List<WSServletDelegate> delegates = new ArrayList<WSServletDelegate>();
	/**
	 * Created on the first adapter that has JMS and then shared by every JMS adapter; null when no
	 * endpoint is served over JMS.
	 */
	private WSJMSDelegate jmsDelegate;

	public JAXWSEJBWebServiceDeployer() {
		super(new EJBWebAppDeployer("2.5", WSServlet.class.getName()), new HashMap<String, SessionContainer>());
	}

	@Override
	public void deploy(EJB3Module ejb3Module) throws EJBDeploymentException {
		EJBModuleDeployer ejbModuleDeployer = ejb3Module.getEJBModuleDeployer();
		for (BeanInfo beanInfo : ejb3Module.getModuleInfo().getBeanList()) {
			if (DeploymentConfiguration.isWebServiceAnnotationPresent(beanInfo)) {
				processedBeanContainerMap.put(beanInfo.getBeanName(), (SessionContainer) ejbModuleDeployer.getContainer(beanInfo.getBeanName()));
			}
		}
		// A module with no web-service bean stops here, before the license check and before any
		// web application is generated.
		if (processedBeanContainerMap.isEmpty()) {
			return;
		}
		try {
			// A failure of the license check or of any deployment step is wrapped in an
			// EJBDeploymentException.
			License.validate();
			deployEJBEndpoints(ejbModuleDeployer);
		} catch (Exception ex) {
			throw new EJBDeploymentException(ex);
		}
	}

	/**
	 * Builds the endpoints of the beans, serves them in the generated web application through a
	 * WSServletDelegate for each context, and starts their JMS adapters.
	 */
	private void deployEJBEndpoints(EJBModuleDeployer ejbModuleDeployer) throws Exception {
		Thread currentThread = Thread.currentThread();
		ClassLoader originalClassLoader = currentThread.getContextClassLoader();
		// The module's class loader is the context loader for the whole deployment. The caller's
		// loader is restored in finally, even when a step throws.
		currentThread.setContextClassLoader(ejbModuleDeployer.getClassLoader());
		try {
			EJBContainer container = new EJBContainer(ejbModuleDeployer, processedBeanContainerMap.values());
			List<EndpointAdapter> adapters = new EJBEndpointDeploymentProcessor<EndpointAdapter>(ejbModuleDeployer.getClassLoader(),
					new EJBResourceLoader(ejbModuleDeployer), container, new EndpointAdapterList()).process();

			// The container is looked up by adapter.name, so each adapter's name is expected to be
			// its bean's name. Every bean is distributed before the single deploy call.
			for (EndpointAdapter adapter : adapters) {
				ejbWebAppDeployer.distribute(processedBeanContainerMap.get(adapter.name));
			}
			ejbWebAppDeployer.deploy();

			// LinkedHashMap keeps contexts in the order of their first adapter. For example,
			// adapters A, B and C in contexts X, Y and X give X the list A, C and Y the list B.
			Map<ServletContext, List<EndpointAdapter>> contextAdapters = new LinkedHashMap<ServletContext, List<EndpointAdapter>>();
			for (EndpointAdapter adapter : adapters) {
				ServletContext context = ejbWebAppDeployer.getDeployedServletContext(processedBeanContainerMap.get(adapter.name).getBeanInfo());
				if (!contextAdapters.containsKey(context)) {
					contextAdapters.put(context, new ArrayList<EndpointAdapter>());
				}
				contextAdapters.get(context).add(adapter);
			}
			for (Map.Entry<ServletContext, List<EndpointAdapter>> entry : contextAdapters.entrySet()) {
				WSServletDelegate delegate = new WSServletDelegate(entry.getValue(), entry.getKey());
				// Published as a context attribute under the delegate's class name, so that code
				// running in that context can find it by that name.
				entry.getKey().setAttribute(WSServletDelegate.className, delegate);
				delegates.add(delegate);
			}

			for (EndpointAdapter adapter : adapters) {
				if (adapter.getJMSAdapter() != null) {
					if (jmsDelegate == null) {
						// The JMS delegate receives the full adapter list, including adapters that
						// have no JMS adapter.
						jmsDelegate = new WSJMSDelegate(adapters);
					}
					adapter.getJMSAdapter().init(jmsDelegate);
				}
			}
		} finally {
			currentThread.setContextClassLoader(originalClassLoader);
		}
	}

	/**
	 * Stops the endpoints and their JMS adapters, then the generated web application.
	 */
	@Override
	public void undeploy(EJB3Module ejb3Module) {
		// Delegates are destroyed first, which disposes their endpoints, then the JMS delegate,
		// and only then does the superclass undeploy the web application. Clearing the list and
		// nulling the JMS delegate let the same deployer deploy again.
		for (WSServletDelegate delegate : delegates) {
			delegate.destroy();
		}
		delegates.clear();
		if (jmsDelegate != null) {
			jmsDelegate.destroy();
			jmsDelegate = null;
		}
		super.undeploy(ejb3Module);
	}
}
