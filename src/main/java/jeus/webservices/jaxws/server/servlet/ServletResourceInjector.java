package jeus.webservices.jaxws.server.servlet;

import com.sun.xml.ws.api.server.ResourceInjector;
import com.sun.xml.ws.api.server.WSWebServiceContext;

import javax.servlet.ServletContext;

/**
 * Injects the WebServiceContext into a servlet endpoint and calls its @PostConstruct method.
 */
public class ServletResourceInjector extends ResourceInjector {

	public ServletResourceInjector(ServletContext servletContext) {
	}

	@Override
	public void inject(WSWebServiceContext context, Object instance) {
		ResourceInjector.STANDALONE.inject(context, instance);
	}
}
