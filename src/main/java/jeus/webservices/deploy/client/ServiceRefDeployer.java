/*
 * Binds a web-service reference into the component's JNDI environment. bindServiceRef first
 * registers the environment root with the incomplete service-ref registry when the pair has port
 * component refs and a loader is given. It then rebinds the pair's ServiceReference under
 * java:comp/env plus the ref name and logs the binding.
 */
package jeus.webservices.deploy.client;

import java.util.logging.Level;

import javax.naming.NamingException;
import javax.xml.bind.JAXBException;

import jeus.jndi.jns.delegate.BindingLogicalNamespace;
import jeus.util.logging.JeusLogger;
import jeus.util.message.JeusMessage_Webservices;
import jeus.webservices.deploy.service.IncompleteServiceRefRegistry;
import jeus.webservices.naming.ServiceReference;
import jeus.xml.binding.webservicesHelper.ServiceRefPair;

public class ServiceRefDeployer {
	protected final static JeusLogger logger = (JeusLogger) JeusLogger.getLogger("jeus.webservices");

	public static void bindServiceRef(String envRoot, ServiceRefPair pair, ClassLoader loader) throws NamingException, JAXBException {

		// If the list of port component refs is empty or the loader is null, registration is
		// skipped, but the binding below still takes place.
		if (pair.getPortComponentRefPairs().size() > 0 && loader != null) {
			// check whether this refPair is incomplete
			IncompleteServiceRefRegistry.getRegistry().registerEnvRoot(pair, envRoot);
		}

		ServiceReference jndiServiceRef = pair.getServiceReference();

		String refName = pair.getServiceRefName();
		// For example, the ref name service/Calc is bound at java:comp/env/service/Calc.
		String atomicName = "java:comp/env/" + refName;
		BindingLogicalNamespace.rebind(atomicName, jndiServiceRef);

		if (logger.isLoggable(JeusMessage_Webservices._0580_LEVEL)) {
			logger.log(JeusMessage_Webservices._0580_LEVEL, JeusMessage_Webservices._0580, new Object[] { refName, loader });
		}
		if (logger.isLoggable(JeusMessage_Webservices._0581_LEVEL)) {
			logger.log(JeusMessage_Webservices._0581_LEVEL, JeusMessage_Webservices._0581, new Object[] { atomicName, jndiServiceRef });
		}
		// extDD is checked for null before toString is called, and only when FINER is enabled.
		if (logger.isLoggable(Level.FINER) && jndiServiceRef.getExtDD() != null) {
			logger.log(Level.FINER, "binded JEUS specific DD : " + jndiServiceRef.getExtDD().toString());
		}
	}
}
