/*
 * Creates a stub generator for an application client module by passing the deployer's class
 * loader, service-ref pairs and deployment root archive to the parent, then sets the root and
 * class directories from the source path.
 */
package jeus.webservices.deploy.client;

import java.io.File;
import java.util.List;

import jeus.deploy.deployer.AppClientModuleDeployer;

public class AppClientWSStubGenerator extends WSStubGenerator {

	public AppClientWSStubGenerator(AppClientModuleDeployer appClientModuleDeployer, List pairs) {
		super(appClientModuleDeployer.getClassLoader(), pairs, appClientModuleDeployer.getDeploymentRootArchive());
	}

	protected void init() throws Exception {
		if (sourcePath.endsWith(".jar")) {
			// A jar path gives its parent directory as root, so /a/b/c.jar becomes /a/b.
			rootDir = sourcePath.substring(0, sourcePath.lastIndexOf(File.separator));
		} else {
			// expanded ear
			isJarMode = false;
			rootDir = sourcePath;
		}

		classDir = rootDir;
	}
}
