package jeus.webservices.spi;

import java.util.Map;

import jeus.ejb.EJB3Module;
import jeus.ejb.EJBDeploymentException;
import jeus.ejb.container3.SessionContainer;
import jeus.util.logging.JeusLogger;

/**
 * Deploys the web service endpoints of the session beans of an EJB module; the EJB container calls
 * it for each deployed module. The endpoints are served by a web application that the
 * EJBWebAppDeployer generates for the beans, keyed by bean name in processedBeanContainerMap.
 */
public abstract class AbstractEJBWebServiceDeployer {

	protected final EJBWebAppDeployer ejbWebAppDeployer;
	protected final Map<String, SessionContainer> processedBeanContainerMap;

	protected AbstractEJBWebServiceDeployer(EJBWebAppDeployer ejbWebAppDeployer, Map<String, SessionContainer> processedBeanContainerMap) {
		this.ejbWebAppDeployer = ejbWebAppDeployer;
		this.processedBeanContainerMap = processedBeanContainerMap;
	}

	public abstract void deploy(EJB3Module ejb3Module) throws EJBDeploymentException;

	/**
	 * Stops the generated web application and forgets the beans.
	 */
	public void undeploy(EJB3Module ejb3Module) {
		ejbWebAppDeployer.undeploy();
		processedBeanContainerMap.clear();
	}

	/**
	 * Whether the endpoints run on the Axis engine: the system property
	 * jeus.webservices.jaxrpc.axis is "true".
	 */
	protected boolean isAsix() {
		return "true".equals(System.getProperty("jeus.webservices.jaxrpc.axis"));
	}

	protected void debug(JeusLogger logger, String message) {
		logger.finest(getClass().getSimpleName() + message);
	}
}
