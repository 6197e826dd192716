/*
 * Module holding the endpoints bound within it along with the ModuleDeployer given at
 * construction.
 */
package jeus.webservices.jaxws.api.server;

import com.sun.istack.NotNull;
import com.sun.xml.ws.api.server.BoundEndpoint;
import com.sun.xml.ws.api.server.Module;

import java.util.ArrayList;
import java.util.List;

import jeus.deploy.deployer.ModuleDeployer;

public class ServerModule extends Module {

	private final List<BoundEndpoint> endpoints = new ArrayList<BoundEndpoint>();

	private ModuleDeployer moduleDeployer;
	
	public ServerModule(ModuleDeployer moduleDeployer) {
		this.moduleDeployer = moduleDeployer;
	}
	
	@Override
	@NotNull
	public List<BoundEndpoint> getBoundEndpoints() {
		// Returns the live list, starting empty, so endpoints added through it are seen by every
		// later caller.
		return endpoints;
	}
	
	public ModuleDeployer getModuleDeployer() {
		return moduleDeployer;
	}
}
