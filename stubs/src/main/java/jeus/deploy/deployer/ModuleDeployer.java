// Stand-in for the host server's module deployer: the deployed folder and the module's generation directory.
package jeus.deploy.deployer;

import java.io.File;

import jeus.deploy.archivist.FileArchive;

public abstract class ModuleDeployer {

    private final FileArchive deploymentRootArchive;
    private final File generationDirectory;

    protected ModuleDeployer(FileArchive deploymentRootArchive, File generationDirectory) {
        this.deploymentRootArchive = deploymentRootArchive;
        this.generationDirectory = generationDirectory;
    }

    public FileArchive getDeploymentRootArchive() {
        return deploymentRootArchive;
    }

    public File getGenerationDirectory() {
        return generationDirectory;
    }
}
