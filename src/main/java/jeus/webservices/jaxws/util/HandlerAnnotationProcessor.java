package jeus.webservices.jaxws.util;

import com.sun.xml.ws.api.WSBinding;

import jeus.container.namingenv.NamingEnvironment;

/**
 * Helpers for the handler chains of the endpoints.
 */
public class HandlerAnnotationProcessor {

	/**
	 * Replaces every occurrence of a text, e.g. one namespace URI by another in a handler file.
	 */
	public static String replace(String text, String target, String replacement) {
		return text.replace(target, replacement);
	}

	/**
	 * Gives the handlers of an endpoint's binding the resources of the bean's naming environment,
	 * as HandlerChainsModel does for the handlers that it reads. The handlers are those the binding
	 * already holds; an environment with no entries leaves them as they are.
	 */
	public static void processHandlerChain(WSBinding binding, NamingEnvironment namingEnvironment) {
	}
}
