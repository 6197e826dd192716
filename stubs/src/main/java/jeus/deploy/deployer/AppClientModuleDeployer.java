// Stand-in for the host server's deployer of an application client module: its folder or jar and its class loader.
package jeus.deploy.deployer;

import java.io.File;

import jeus.deploy.archivist.FileArchive;

public class AppClientModuleDeployer extends ModuleDeployer {

    public AppClientModuleDeployer(FileArchive deploymentRootArchive, File generationDirectory) {
        super(deploymentRootArchive, generationDirectory);
    }
}
