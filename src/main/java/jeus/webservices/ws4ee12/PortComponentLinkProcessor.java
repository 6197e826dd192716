package jeus.webservices.ws4ee12;

import jeus.webservices.deploy.service.IncompleteServiceRefRegistry;
import jeus.xml.binding.webservicesHelper.PortComponentRefPair;
import jeus.xml.binding.webservicesHelper.ServiceRefPair;

/**
 * A service reference whose port-component-ref links a port component of the application
 * ("[module#]port-component-name") is completed when that port is published: it is registered
 * under the module that the link names, or under the referring module when the link names none.
 */
public class PortComponentLinkProcessor {

	public static void link(ServiceRefPair pair, String moduleName) {
		for (PortComponentRefPair portPair : pair.getPortComponentRefPairs()) {
			if (portPair.getStdDD().getPortComponentLink() != null) {
				String link = portPair.getStdDD().getPortComponentLink().getValue().trim();
				int separator = link.indexOf('#');
				IncompleteServiceRefRegistry.getRegistry().register(separator < 0 ? moduleName : link.substring(0, separator), pair);
				return;
			}
		}
	}
}
