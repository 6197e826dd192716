/*
 * Module for servlet endpoints that holds a servlet-name-to-implementor-class map, filled by
 * ServletContainer and read by ServletEndpointDeploymentProcessor, and takes a request's base
 * address from WSHTTPConnectionImpl.
 */
package jeus.webservices.jaxws.transport.http.servlet;

import com.sun.istack.NotNull;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jeus.deploy.deployer.ModuleDeployer;
import jeus.webservices.jaxws.api.server.ServerModule;
import jeus.webservices.jaxws.transport.http.WSHTTPConnectionImpl;

public class ServletModule extends ServerModule {
	
	private final Map<String, Class<?>> sibClassMap = new HashMap<String, Class<?>>();
	
	public ServletModule(ModuleDeployer moduleDeployer) {
		super(moduleDeployer);
	}
	
	/**
	 * Returns the map itself, so callers add entries to it directly.
	 */
	public Map<String, Class<?>> getSIBClasses() {
	    return sibClassMap;
    }

	public @NotNull String getContextPath(HttpServletRequest req) {
		return WSHTTPConnectionImpl.getBaseAddress(req);
	}
}
