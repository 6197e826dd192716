/*
 * Deploys the EJB endpoints that an EJB module declares in META-INF/webservices.xml on the
 * Axis-based web service stack. deploy first runs distrubuteWebAppUsingDD, which distributes a web
 * app for each qualifying bean named by a port component's ejb-link and records its container in
 * processedBeanContainerMap under the bean name. If anything was recorded, deployEJBEndpoint
 * generates the service classes, deploys the web app and registers one EjbEndpointTie per recorded
 * bean in EjbEndpointRegistry. undeploy walks the same map to destroy and unregister those ties
 * before the superclass undeploys the rest, so the map is the state shared by all three steps.
 */
package jeus.webservices.server;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.xml.bind.JAXBException;
import javax.xml.rpc.JAXRPCException;

import jeus.deploy.JeusDeploymentException;
import jeus.deploy.archivist.FileArchive;
import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.ejb.BeanContainer;
import jeus.ejb.EJB3Module;
import jeus.ejb.EJBDeploymentException;
import jeus.ejb.container.ContainerException;
import jeus.ejb.container3.SessionContainer;
import jeus.ejb.container3.StatelessSessionContainer;
import jeus.ejb.metadata.BeanInfo;
import jeus.ejb.metadata.ModuleInfo;
import jeus.ejb.metadata.SessionBeanInfo;
import jeus.util.logging.JeusLogger;
import jeus.util.message.JeusMessage_EJB7;
import jeus.util.message.JeusMessage_EJB8;
import jeus.webservices.License;
import jeus.webservices.deploy.service.ServiceGenContext;
import jeus.webservices.deploy.service.ServiceGenerator;
import jeus.webservices.server.http.WebservicesServlet;
import jeus.webservices.spi.AbstractEJBWebServiceDeployer;
import jeus.webservices.spi.EJBWebAppDeployer;
import jeus.webservices.util.message.JeusMessage_Webservices1;
import jeus.webservices.wsee.DeploymentConfiguration;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.ServiceImplBeanType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.j2ee.WebservicesType;
import jeus.xml.binding.webservicesHelper.WebservicesPair;

import org.xml.sax.SAXException;

@Deprecated
public class EjbEndpointWebServiceDeployer extends AbstractEJBWebServiceDeployer
{
	/**
	 * Used as the logger name below.
	 */
	public static final String className = EjbEndpointWebServiceDeployer.class.getName();

	private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger(className);

	public EjbEndpointWebServiceDeployer()
	{
		// Fixes the servlet spec level at "2.4" and the servlet class at WebservicesServlet for
		// the generated web app, and passes the superclass a new empty map.
		super(new EJBWebAppDeployer("2.4", WebservicesServlet.class.getName()), new HashMap());
	}

	/**
	 * Deploy EJB Web Service
	 */
	public void deploy(EJB3Module ejb3Module) throws EJBDeploymentException
	{
		// The level check avoids building the debug string unless FINEST logging is on.
		if (logger.isLoggable(Level.FINEST))
		{
			debug(logger, "#deploy: ejb3Module=" + ejb3Module.getModuleId());
		}

		// deploy EJBWebService
		if (!isAxis())
		{
			// When isAxis() is false nothing is deployed, and the method returns without an error.
			return;
		}

		try
		{
			EJBModuleDeployer ejbModuleDeployer = ejb3Module.getEJBModuleDeployer();

			// endpoints declared in webservices.xml
			if (DeploymentConfiguration.isWebServiceDescriptorPresent(ejbModuleDeployer))
			{
				// Validation runs before anything is distributed. An exception from it is wrapped
				// below like any other failure.
				License.validate();
				warn();
				// This fills processedBeanContainerMap, which the emptiness check below depends
				// on.
				distrubuteWebAppUsingDD(ejb3Module);
			}

			// deploy the collected EJB endpoints
			if (!processedBeanContainerMap.isEmpty())
			{
				// Runs only when at least one container was recorded. deployEJBEndpoint depends on
				// this, because it takes the first container of the map without checking for
				// emptiness.
				deployEJBEndpoint(ejb3Module);
			}
		}
		catch (Exception ex)
		{
			// Any Exception, checked or unchecked, reaches the caller as an
			// EJBDeploymentException. Errors are not caught.
			throw new EJBDeploymentException(ex);
		}
	}

	/**
	 * Order matters here: generateService must set the WebservicesPair on the ModuleInfo before
	 * that pair is published in the servlet context, and registerEJBEndpoint later reads the pair
	 * from each BeanInfo.
	 */
	private void deployEJBEndpoint(EJB3Module ejb3Module) throws JeusDeploymentException
	{
		EJBModuleDeployer ejbModuleDeployer = ejb3Module.getEJBModuleDeployer();
		// create WS pairs
		generateService(ejbModuleDeployer);
		Thread cThread = Thread.currentThread();
		// The current context class loader is saved so the finally block can restore it on every
		// path.
		ClassLoader _classLoader = cThread.getContextClassLoader();
		Collection<SessionContainer> sessionContainers = processedBeanContainerMap.values();
		try
		{
			// deploy EJBWebService if haven't deployed yet
			ejbWebAppDeployer.deploy();

			// register ejb module deployer into current servletcontext

			ServletContext servletContext = ejbWebAppDeployer
					.getDeployedServletContext(sessionContainers.iterator().next().getBeanInfo());

			// Publishes the module deployer in the deployed context under its class name, so code
			// running in that web app can reach it.
			servletContext.setAttribute(EJBModuleDeployer.class.getName(), ejbModuleDeployer);

			// WebEndpointTie.getServiceInfoPage reads this "jeus.ws.pair" attribute back from the
			// servlet context.
			servletContext.setAttribute("jeus.ws.pair", ejbModuleDeployer.getModuleInfo().getWebservicesPair());

			ClassLoader classLoader = ejbModuleDeployer.getClassLoader();
			// Registration runs with the module's class loader as the context loader, so code it
			// calls that uses the context loader resolves the module's classes.
			cThread.setContextClassLoader(classLoader);

			for (SessionContainer sessionContainer : sessionContainers)
			{
				registerEJBEndpoint(sessionContainer);
			}
		}
		catch (Throwable e)
		{
			// Any Throwable is logged and rethrown as the unchecked JAXRPCException, not as the
			// declared JeusDeploymentException.
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw new JAXRPCException(e.getMessage(), e);
		}
		finally
		{
			// Restores the caller's loader even when registration fails.
			cThread.setContextClassLoader(_classLoader);
		}
	}

	/**
	 * Builds the pair from webservices.xml. If a pair then exists, runs ServiceGenerator in
	 * EJB-endpoint mode and afterwards builds a fresh pair with makeNewPair that replaces the
	 * first one. A failure in either phase becomes an EJBDeploymentException with its own message.
	 */
	private void generateService(EJBModuleDeployer ejbModuleDeployer) throws JeusDeploymentException
	{
		ModuleInfo moduleInfo = ejbModuleDeployer.getModuleInfo();
		ClassLoader classLoader = ejbModuleDeployer.getClassLoader();

		makeWebservicePair(ejbModuleDeployer, moduleInfo);
		// Generation is skipped when no pair is set on the module info, for example when
		// META-INF/webservices.xml is absent.
		if (moduleInfo.getWebservicesPair() != null)
		{
			try
			{
				if (logger.isLoggable(JeusMessage_EJB8._5117_LEVEL))
				{
					logger.logp(JeusMessage_EJB8._5117_LEVEL, "EJBServer", "deploy", JeusMessage_EJB8._5117);
				}
				// The fast-deploy and keep-generated flags are taken from the module deployer, so
				// generation follows that module's settings.
				ServiceGenerator serviceGenerator = new ServiceGenerator(ejbModuleDeployer, ejbModuleDeployer.getDeploymentRootArchive(), classLoader, ServiceGenContext.EJB_ENDPOINT,
						ejbModuleDeployer.isFastDeploy(), ejbModuleDeployer.isKeepGenerated(), null, moduleInfo);
				serviceGenerator.generate();

				if (logger.isLoggable(JeusMessage_EJB8._5118_LEVEL))
				{
					logger.logp(JeusMessage_EJB8._5118_LEVEL, "EJBServer", "deploy", JeusMessage_EJB8._5118);
				}
			}
			catch (Throwable t)
			{
				throw new EJBDeploymentException("EJB Webservice endpoint deployment failed", t);
			}

			try
			{
				if (logger.isLoggable(JeusMessage_EJB8._5120_LEVEL))
				{
					logger.logp(JeusMessage_EJB8._5120_LEVEL, "EJBServer", "deploy", JeusMessage_EJB8._5120);
				}

				// The pair is built a second time, after generation, and replaces the one set by
				// makeWebservicePair.
				WebservicesPair wsPair = WebservicesPair.makeNewPair(ejbModuleDeployer);
				moduleInfo.setWebservicesPair(wsPair);

				if (logger.isLoggable(JeusMessage_EJB8._5121_LEVEL))
				{
					logger.logp(JeusMessage_EJB8._5121_LEVEL, "EJBServer", "deploy", JeusMessage_EJB8._5121);
				}
			}
			catch (Throwable t)
			{
				if (logger.isLoggable(JeusMessage_EJB8._5122_LEVEL))
				{
					logger.logp(JeusMessage_EJB8._5122_LEVEL, "EJBServer", "deploy", JeusMessage_EJB8._5122, t);
				}
				throw new EJBDeploymentException("exception occurs during reading webservices deploy descriptor", t);
			}
		}
	}

	/**
	 * Visits every port component of every webservice-description. It skips components without an
	 * ejb-link, beans already recorded, beans with a web service annotation and beans whose
	 * SessionBeanInfo has no service endpoint class name. Each remaining bean is distributed and
	 * recorded, so a bean linked from two ports is distributed once. A linked bean whose info is
	 * not a SessionBeanInfo fails the cast, and deploy wraps that failure.
	 */
	private void distrubuteWebAppUsingDD(EJB3Module ejb3Module) throws IOException, JAXBException, SAXException
	{
		EJBModuleDeployer ejbModuleDeployer = ejb3Module.getEJBModuleDeployer();

		WebservicesType webservicesType = DeploymentConfiguration.getWebservicesType(ejbModuleDeployer);
		for (WebserviceDescriptionType webserviceDescriptionType : webservicesType.getWebserviceDescription())
		{
			for (PortComponentType _portComponent : webserviceDescriptionType.getPortComponent())
			{
				ServiceImplBeanType serviceImplBean = _portComponent.getServiceImplBean();
				if (serviceImplBean.getEjbLink() == null)
				{
					continue;
				}
				String beanName = serviceImplBean.getEjbLink().getValue();
				if (processedBeanContainerMap.containsKey(beanName))
				{
					continue;
				}
				// The ejb-link value is used directly as the container name within this module.
				BeanContainer beanContainer = ejbModuleDeployer.getContainer(beanName);
				BeanInfo beanInfo = beanContainer.getBeanInfo();
				// skip annotated beans and beans without a service endpoint interface
				if (DeploymentConfiguration.isWebServiceAnnotationPresent(beanInfo))
				{
					continue;
				}
				if (((SessionBeanInfo) beanInfo).getServiceEndpointClassName() == null)
				{
					continue;
				}
				ejbWebAppDeployer.distribute(beanContainer);
				
				if (logger.isLoggable(Level.FINEST))
				{
					debug(logger, "#distrubuteWebAppUsingDD: beanName=" + beanName + ", beanContainer=" + beanContainer);
				}

				// Recording the bean after distribution makes later ports that link to the same
				// bean hit the containsKey skip above.
				processedBeanContainerMap.put(beanName, (SessionContainer) beanContainer);
			}
		}
	}

	/**
	 * Returns null for containers that are not web service providers. For a provider, each missing
	 * piece of the pair (port component, endpoint URL, context, tie class) raises its own
	 * ContainerException before any tie is built.
	 */
	private EjbEndpointTie registerEJBEndpoint(SessionContainer ejbContainer) throws ContainerException
	{
		// EJBEndpoint
		BeanInfo beanInfo = ejbContainer.getBeanInfo();
		if (ejbContainer.isWebserviceProvider())
		{
			WebservicesPair wsPair = beanInfo.getWebservicesPair();

			String pcName = wsPair.getPortComponentNameByEjbLinkName(beanInfo.getBeanName());
			if (pcName == null)
			{
				throw new ContainerException("No <port-component> found in webservices.xml for EJB Name : " + beanInfo.getBeanName());
			}

			String endpointURL = wsPair.getEndpointURLByPortComponentName(pcName);
			if (endpointURL == null)
			{
				throw new ContainerException("The 'ejb-endpoint-url' is not specified in jeus-webservices-dd.xml for port compoenent : " + pcName);
			}

			String context = wsPair.getContext();
			if (context == null)
			{
				throw new ContainerException("The 'ejb-context-path' is not specified in jeus-webservices-dd.xml");
			}

			String tieClassName = wsPair.getTieClassByPortComponentName(pcName);
			if (tieClassName == null)
			{
				throw new ContainerException("No tie class for port '" + pcName + "' found in the jeus-webservices-dd.xml");
			}

			EjbEndpointTie tie;
			try
			{
				// The tie class is loaded through the bean container's loader, and it needs a
				// public constructor taking exactly (BeanInfo, StatelessSessionContainer, String).
				Class<?> tieClass = ejbContainer.getClassLoader().loadClass(tieClassName);
				Constructor<?> cstr = tieClass.getConstructor(BeanInfo.class, StatelessSessionContainer.class, String.class);
				tie = (EjbEndpointTie) cstr.newInstance(beanInfo, ejbContainer, pcName);
				// define the relative url
				String endpointRelativeUrl = "/" + context + endpointURL;
				// The tie is initialised before it is registered, so the registry never holds a
				// tie whose engine has not been built.
				tie.init(endpointRelativeUrl);
				EjbEndpointRegistry.getRegistry().register(endpointRelativeUrl, tie);
				// The map keeps the endpoint URL without the context prefix, keyed by bean name.
				wsPair.getServletNameToUrlMap().put(beanInfo.getBeanName(), endpointURL);
			}
			catch (Throwable ex)
			{
				// Any failure from loading, construction, init or registration is reported with
				// the module id and bean name.
				throw new ContainerException(ex, JeusMessage_EJB7._4667, new String[] { beanInfo.getModuleId(), beanInfo.getBeanName() });
			}
			if (logger.isLoggable(JeusMessage_EJB7._4664_LEVEL))
			{
				logger.logp(JeusMessage_EJB7._4664_LEVEL, "StatelessSessionContainer", "initializePool", JeusMessage_EJB7._4664);
			}

			return tie;
		}
		else
		{
			return null;
		}

	}

	private void makeWebservicePair(EJBModuleDeployer ejbModuleDeployer, ModuleInfo moduleInfo) throws JeusDeploymentException
	{
		try
		{
			FileArchive moduleHome = ejbModuleDeployer.getDeploymentRootArchive();
			// A pair is created only when the descriptor entry exists. Otherwise the module info
			// is left unchanged.
			if (moduleHome.getEntry("META-INF/webservices.xml") != null)
			{
				WebservicesPair wsPair = WebservicesPair.makeNewPair(ejbModuleDeployer);
				moduleInfo.setWebservicesPair(wsPair);
			}
		}
		catch (IOException e)
		{
			throw new EJBDeploymentException("exception occurs while creating deploy descriptor information", e);
		}
		catch (JAXBException e)
		{
			throw new EJBDeploymentException("exception occurs by JAXB implementation", e);
		}
	}

	/**
	 * For each recorded container, rebuilds the lookup key as the deployed servlet context's path
	 * plus the endpoint URL and fetches the tie. It destroys the tie, then removes both its
	 * primary and alternative registrations using the URL the tie was initialised with.
	 */
	public void undeploy(EJB3Module ejb3Module)
	{
		Collection<SessionContainer> sessionContainers = processedBeanContainerMap.values();
		for (SessionContainer sessionContainer : sessionContainers)
		{
			BeanInfo beanInfo = sessionContainer.getBeanInfo();
			ServletContext servletContext = ejbWebAppDeployer.getDeployedServletContext(beanInfo);
			WebservicesPair wsPair = beanInfo.getWebservicesPair();
			String pcName = wsPair.getPortComponentNameByEjbLinkName(beanInfo.getBeanName());
			String endpointURL = wsPair.getEndpointURLByPortComponentName(pcName);
			String endpointRelativeUrl = servletContext.getContextPath() + endpointURL;

			EndpointTie tie = EjbEndpointRegistry.getRegistry().getEjbEndpointTie(endpointRelativeUrl);
			// Destroy runs first, releasing the tie's metrics MBean and engine while the tie is
			// still registered.
			tie.destroy();
			EjbEndpointRegistry.getRegistry().unregister(tie.getUrl());
			EjbEndpointRegistry.getRegistry().unregisterAlternativeUri(tie.getUrl());
		}

		super.undeploy(ejb3Module);
	}

	/**
	 * Logs message 7914 between two separator lines. The check uses WARNING, but the messages are
	 * logged at the level attached to that message.
	 */
	private void warn()
	{
		if (logger.isLoggable(Level.WARNING))
		{
			logger.log(JeusMessage_Webservices1._7914_LEVEL, "            ===============================================================================");
			logger.log(JeusMessage_Webservices1._7914_LEVEL, JeusMessage_Webservices1._7914);
			logger.log(JeusMessage_Webservices1._7914_LEVEL, "            ===============================================================================");
		}
	}
}
