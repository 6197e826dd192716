/*
 * Answers resource lookups by passing each path straight to the servlet context, so paths resolve
 * against the web module's root.
 */
package jeus.webservices.jaxws.transport.http.servlet;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import javax.servlet.ServletContext;

import jeus.webservices.jaxws.transport.http.ResourceLoader;

/**
 * Reads the resources of a web module through its servlet context, e.g. "/WEB-INF/wsdl/".
 */
public class ServletResourceLoader extends ResourceLoader {

	private final ServletContext context;

	public ServletResourceLoader(ServletContext context) {
		this.context = context;
	}

	@Override
	public URL getResource(String path) throws MalformedURLException {
		return context.getResource(path);
	}

	@Override
	public URL getCatalogFile() throws MalformedURLException {
		// A fixed location inside WEB-INF; when the file is absent, the servlet context returns
		// null rather than throwing.
		return getResource("/WEB-INF/jax-ws-catalog.xml");
	}

	@Override
	public Set<String> getResourcePaths(String path) {
		return context.getResourcePaths(path);
	}
}
