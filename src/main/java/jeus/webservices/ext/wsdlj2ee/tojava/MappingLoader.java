/*
 * Reads a JAX-RPC mapping document into a JavaWsdlMappingType from a stream, a file path or an
 * entry inside an archive. Each method builds the JAXB context for the jeus.xml.binding.j2ee
 * package with this class's class loader, creates an unmarshaller, unmarshals the root and unwraps
 * it from its JAXBElement. Errors are printed as stack traces rather than thrown, and the result
 * stays null when reading or unmarshalling fails.
 */
package jeus.webservices.ext.wsdlj2ee.tojava;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import jeus.deploy.archivist.AbstractArchive;
import jeus.deploy.archivist.JarArchiveFactory;
import jeus.util.xml.binding.JAXBContextFactory;
import jeus.xml.binding.j2ee.JavaWsdlMappingType;

public class MappingLoader {
    /**
     * The caller keeps ownership of the stream: it is read here but not closed.
     */
    public JavaWsdlMappingType getMappingFromInputStream(InputStream is) {

        JAXBContext jc = null;
        try {
            jc = JAXBContextFactory.getContext("jeus.xml.binding.j2ee", this.getClass().getClassLoader());
        } catch (JAXBException e1) {
            e1.printStackTrace();
        }

        Unmarshaller u = null;
        try {
            u = jc.createUnmarshaller();
        } catch (JAXBException e) {
            e.printStackTrace();
        }

        JavaWsdlMappingType mapping = null;
        try {
            // The root unmarshals as a JAXBElement wrapper, so getValue is needed to reach the
            // mapping object; a root of another class fails this cast with ClassCastException.
            mapping = (JavaWsdlMappingType) ((JAXBElement) u.unmarshal(is)).getValue();
        } catch (JAXBException e) {
            e.printStackTrace();
        }

        return mapping;
    }

    public JavaWsdlMappingType getMappingFromDir(String path) {

        JAXBContext jc = null;
        try {
            jc = JAXBContextFactory.getContext("jeus.xml.binding.j2ee", this.getClass().getClassLoader());
        } catch (JAXBException e1) {
            e1.printStackTrace();
        }

        Unmarshaller u = null;
        try {
            u = jc.createUnmarshaller();
        } catch (JAXBException e) {
            e.printStackTrace();
        }

        JavaWsdlMappingType mapping = null;
        // Try-with-resources closes the file stream whether unmarshalling succeeds or not; a
        // missing file reaches the IOException branch as a FileNotFoundException.
        try (InputStream fis = new FileInputStream(path)) {
            mapping = (JavaWsdlMappingType) ((JAXBElement) u.unmarshal(fis)).getValue();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JAXBException e) {
            e.printStackTrace();
        }

        return mapping;
    }

    public JavaWsdlMappingType getMappingFromArchive(String archivePath, String path) {

        JAXBContext jc = null;
        try {
            jc = JAXBContextFactory.getContext("jeus.xml.binding.j2ee", this.getClass().getClassLoader());
        } catch (JAXBException e1) {
            e1.printStackTrace();
        }

        Unmarshaller u = null;
        try {
            u = jc.createUnmarshaller();
        } catch (JAXBException e) {
            e.printStackTrace();
        }

        JavaWsdlMappingType mapping = null;
        AbstractArchive jar;
        try {
            // archivePath names the archive and path names the entry inside it; the buffered entry
            // stream is closed after unmarshalling.
            jar = JarArchiveFactory.openArchiveStatic(archivePath);
            try (InputStream jis = new BufferedInputStream(jar.getEntry(path))) {
                mapping = (JavaWsdlMappingType) ((JAXBElement) u.unmarshal(jis)).getValue();
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (JAXBException e) {
            e.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return mapping;
    }
}
