package jeus.webservices.spi;

import java.util.Map;
import java.util.logging.Level;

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

	/**
	 * Writes the server's descriptors of the module's endpoints before it deploys; none by default.
	 */
	public void prepareServiceDescriptor(EJB3Module ejb3Module) throws EJBDeploymentException {
	}

	/**
	 * Prepares the module's service references before it deploys; none by default.
	 */
	public void prepareServiceRefs(EJB3Module ejb3Module) throws EJBDeploymentException {
	}

	public abstract void deploy(EJB3Module ejb3Module) throws EJBDeploymentException;

	/**
	 * Whether JAX-RPC endpoints are served by Axis (deprecated): the system property
	 * "jeus.webservices.jaxrpc.axis" is "true", ignoring case.
	 */
	protected boolean isAxis() {
		return Boolean.getBoolean("jeus.webservices.jaxrpc.axis");
	}

	protected void debug(JeusLogger logger, String message) {
		logger.log(Level.FINEST, getClass().getSimpleName() + message);
	}

	/**
	 * Stops the generated web application and forgets the beans.
	 */
	public void undeploy(EJB3Module ejb3Module) {
		ejbWebAppDeployer.undeploy();
		processedBeanContainerMap.clear();
	}
}
