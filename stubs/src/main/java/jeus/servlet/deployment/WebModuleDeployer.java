// Stand-in for the host server's deployer of a web module.
package jeus.servlet.deployment;

import java.io.File;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.deployer.ModuleDeployer;
import jeus.servlet.management.WebModuleInternal;

public class WebModuleDeployer extends ModuleDeployer implements WebModuleInternal {

    public WebModuleDeployer(FileArchive deploymentRootArchive, File generationDirectory) {
        super(deploymentRootArchive, generationDirectory);
    }
}
