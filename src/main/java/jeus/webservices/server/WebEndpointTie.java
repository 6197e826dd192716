/*
 * Endpoint tie for a web component. It supplies its ServletContext to the Axis engine environment
 * and reads the service info page from the WebservicesPair stored in that context under
 * "jeus.ws.pair".
 */
package jeus.webservices.server;

import java.util.Map;

import javax.servlet.ServletContext;

import jeus.xml.binding.webservicesHelper.WebservicesPair;

public abstract class WebEndpointTie extends EndpointTie
{
	private ServletContext servletContext;

	public WebEndpointTie(ServletContext servletContext)
	{
		this.servletContext = servletContext;
	}

	protected void fillEnvironment(Map environment)
	{
		environment.put("servletContext", servletContext);
	}

	public ServletContext getServletContext()
	{
		return servletContext;
	}

	public String getServiceInfoPage()
	{
		WebservicesPair pair = (WebservicesPair) servletContext
				.getAttribute("jeus.ws.pair");
		// Assumes the attribute is set. If it is absent, pair is null and this call throws.
		return pair.getExtDD().getServiceInfoPage();
	}

	protected abstract void initOperations();

	protected abstract void initTypeMappings();
}
