/*
 * Reads the same mapping file by three routes of MappingLoader: an input stream, a file path and
 * an entry inside a jar built on the fly. Each result is checked for the same shape. A missing jar
 * entry must give null rather than an exception.
 */
package jeus.webservices.ext.wsdlj2ee.tojava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import jeus.xml.binding.j2ee.JavaWsdlMappingType;
import jeus.xml.binding.j2ee.ServiceEndpointInterfaceMappingType;

import org.junit.Test;

public class MappingLoaderTest {

    @Test
    public void aJ2ee14MappingFileIsReadFromAStreamAFolderAndAnArchive() throws Exception {
        File file = new File(getClass().getResource("/descriptor/mapping.xml").toURI());
        // Written below target in the working folder, not a temporary folder, and overwritten on
        // each run.
        File jar = new File("target/mapping-loader/module.jar");
        jar.getParentFile().mkdirs();
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new JarEntry("META-INF/mapping.xml"));
        out.write(Files.readAllBytes(file.toPath()));
        // Closing finishes the jar's central directory; without it the archive read below would be
        // incomplete.
        out.close();

        MappingLoader loader = new MappingLoader();
        assertHelloMapping(loader.getMappingFromInputStream(getClass().getResourceAsStream("/descriptor/mapping.xml")));
        assertHelloMapping(loader.getMappingFromDir(file.getPath()));
        assertHelloMapping(loader.getMappingFromArchive(jar.getPath(), "META-INF/mapping.xml"));
        assertNull(loader.getMappingFromArchive(jar.getPath(), "META-INF/missing.xml"));
    }

    /**
     * Expects one package mapping and one interface mapping entry, which must be an endpoint
     * interface mapping rather than a service interface mapping.
     */
    private static void assertHelloMapping(JavaWsdlMappingType mapping) {
        assertEquals(1, mapping.getPackageMapping().size());
        assertEquals(1, mapping.getServiceInterfaceMappingAndServiceEndpointInterfaceMapping().size());
        assertTrue(mapping.getServiceInterfaceMappingAndServiceEndpointInterfaceMapping().get(0)
                instanceof ServiceEndpointInterfaceMappingType);
    }
}
