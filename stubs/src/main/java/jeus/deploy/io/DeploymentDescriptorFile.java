// Stand-in for the host server's descriptor file: one descriptor of a module archive, read with the DescriptorBinder.
package jeus.deploy.io;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBException;

import jeus.deploy.archivist.AbstractArchive;
import jeus.xml.binding.DescriptorBinder;

public abstract class DeploymentDescriptorFile {

    private final String entryName;
    private final Class<?> rootType;

    /** A null directory places the file at the root of the archive. */
    protected DeploymentDescriptorFile(String directory, String fileName, Class<?> rootType) {
        this.entryName = directory == null ? fileName : directory + "/" + fileName;
        this.rootType = rootType;
    }

    public Object getDeploymentDescriptor(AbstractArchive archive) throws IOException, JAXBException {
        InputStream in = archive.getInputStream(entryName);
        try {
            return new DescriptorBinder(rootType).unmarshal(in, rootType);
        } finally {
            in.close();
        }
    }
}
