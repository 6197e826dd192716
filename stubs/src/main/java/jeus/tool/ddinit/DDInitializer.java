// Stand-in for the host server's DD-initializer tool interface: one initializer makes the server's descriptors of a module.
package jeus.tool.ddinit;

import java.io.IOException;

import javax.xml.bind.JAXBException;

import jeus.deploy.archivist.AbstractArchive;

import org.xml.sax.SAXException;

public interface DDInitializer {

    void setSourceArchive(AbstractArchive archive);

    /** True when the module already holds every server descriptor that this initializer makes. */
    boolean doesAllJEUSDDExist() throws IOException, JAXBException;

    /** The server descriptors made for the module. */
    Object[] initJeusDescriptor() throws JAXBException, IOException;

    void writeDescriptor(Object[] j2eeDescs, Object[] jeusDescs) throws JAXBException, IOException, SAXException;
}
