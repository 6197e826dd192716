// Stand-in for the host server's deployer of an application client module: its folder (classes at its root, descriptors
// in META-INF), its class loader (also over <generation directory>/classes) and its META-INF/application-client.xml.
package jeus.deploy.deployer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.xml.bind.JAXBException;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.io.DeploymentDescriptorFile;
import jeus.xml.binding.j2ee.ApplicationClientType;

public class AppClientModuleDeployer extends ModuleDeployer {

    private final ApplicationClientType applicationClient;

    public AppClientModuleDeployer(File moduleFolder) throws IOException, JAXBException {
        super(new FileArchive(moduleFolder), Files.createTempDirectory("jeus-gen").toFile());
        setClassLoader(createFolderClassLoader(moduleFolder));
        applicationClient = (ApplicationClientType) new DeploymentDescriptorFile("META-INF", "application-client.xml", ApplicationClientType.class) {
        }.getDeploymentDescriptor(getDeploymentRootArchive());
    }

    /** The module's META-INF/application-client.xml. */
    public ApplicationClientType getApplicationClient() {
        return applicationClient;
    }
}
