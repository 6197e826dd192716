// Stand-in for the host server's descriptor file: one descriptor of a module archive, read with the DescriptorBinder.
package jeus.deploy.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import jeus.deploy.archivist.AbstractArchive;
import jeus.util.xml.binding.JAXBContextFactory;
import jeus.xml.binding.DescriptorBinder;

import org.xml.sax.SAXException;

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

    public boolean existsDescriptorFile(AbstractArchive archive) {
        return archive.contains(entryName);
    }

    /** Writes the descriptor into the folder of the archive, creating the folders it needs. */
    public void marshalDescriptor(JAXBElement<?> descriptor, AbstractArchive archive) throws IOException, JAXBException, SAXException {
        File file = new File(archive.getArchiveUri(), entryName);
        file.getParentFile().mkdirs();
        Marshaller marshaller = JAXBContextFactory.getContext(rootType.getPackage().getName(), rootType.getClassLoader()).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.marshal(descriptor, file);
    }
}
