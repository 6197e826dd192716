package jeus.webservices.jaxws.transport.http.servlet;

import com.sun.xml.ws.transport.http.servlet.ServletAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import jeus.webservices.jaxws.transport.http.EndpointAdapter;

/**
 * Hands each request of a WSServlet to the endpoint adapter whose URL pattern it matches. Stored
 * as a context attribute named after this class.
 */
public class WSServletDelegate extends com.sun.xml.ws.transport.http.servlet.WSServletDelegate {

	public static final String className = WSServletDelegate.class.getName();

	public WSServletDelegate(List<EndpointAdapter> adapters, ServletContext context) {
		super(new ArrayList<ServletAdapter>(adapters), context);
	}

	/**
	 * Takes the endpoints down; an endpoint already taken down is left as it is, so the context
	 * listener and each WSServlet may all call this.
	 */
	@Override
	public void destroy() {
		super.destroy();
		for (ServletAdapter adapter : adapters) {
			adapter.getEndpoint().dispose();
		}
	}

	/**
	 * The adapter of the request's path, or null.
	 */
	@Override
	public EndpointAdapter getTarget(HttpServletRequest request) {
		return (EndpointAdapter) super.getTarget(request);
	}
}
