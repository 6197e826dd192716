// Stand-in for the host server's module deployer: the deployed folder and the module's generation directory.
package jeus.deploy.deployer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

import jeus.deploy.archivist.FileArchive;

public abstract class ModuleDeployer {

    private final FileArchive deploymentRootArchive;
    private final File generationDirectory;
    private ClassLoader classLoader;
    private boolean fastDeploy;
    private boolean keepGenerated;

    protected ModuleDeployer(FileArchive deploymentRootArchive, File generationDirectory) {
        this.deploymentRootArchive = deploymentRootArchive;
        this.generationDirectory = generationDirectory;
    }

    /** The class loader of a module folder (classes at its root), which also sees <generation directory>/classes. */
    protected URLClassLoader createFolderClassLoader(File moduleFolder) throws IOException {
        URL generatedClasses = new URL(generationDirectory.toURI().toURL(), "classes/");
        return new URLClassLoader(new URL[] { moduleFolder.toURI().toURL(), generatedClasses }, Thread.currentThread().getContextClassLoader());
    }

    public FileArchive getDeploymentRootArchive() {
        return deploymentRootArchive;
    }

    public File getGenerationDirectory() {
        return generationDirectory;
    }

    /** The name of the module: its folder's name. */
    public String getModuleName() {
        return new File(deploymentRootArchive.getArchiveUri()).getName();
    }

    public FileArchive getGenerationDirectoryArchive() {
        return new FileArchive(generationDirectory);
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /** Deployment options; a plain deployment regenerates and keeps no generated sources. */
    public boolean isFastDeploy() {
        return fastDeploy;
    }

    /** Fast deployment: classes generated before are checked and kept. */
    public void setFastDeploy(boolean fastDeploy) {
        this.fastDeploy = fastDeploy;
    }

    public boolean isKeepGenerated() {
        return keepGenerated;
    }

    /** Keeping the generated sources beside the classes. */
    public void setKeepGenerated(boolean keepGenerated) {
        this.keepGenerated = keepGenerated;
    }
}
