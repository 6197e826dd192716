/*
 * Sets up the shared pre-deploy processing for EJB endpoints, so descriptors are read from
 * META-INF; the redescribe hook accepts the loaded descriptors unconditionally.
 */
package jeus.webservices.jaxrpc.deployment;

import java.io.IOException;

import jeus.deploy.JeusDeploymentException;
import jeus.deploy.deployer.ModuleDeployer;
import jeus.webservices.jaxrpc.ServerType;

public class EJBEndpointPreDeployProcessor extends PreDeployProcessor {
	
	public EJBEndpointPreDeployProcessor(ModuleDeployer moduleDeployer) throws IOException {
		super(ServerType.EJBWS, moduleDeployer); 
	}

	@Override
	protected boolean redescribe() throws JeusDeploymentException {
		return true;
	}
}
