/*
 * Copies the descriptor folder of the jaxrpc-web or jaxrpc-ejb resource module into a temporary
 * folder and runs DDInitExample.init on it. It then reads back the jeus-webservices DD that init
 * wrote beside those descriptors. A web module gets one service per webservice-description and one
 * port per port component, with no EJB context path or endpoint URL. An EJB module gets a context
 * path and an endpoint URL per port. Once the DD exists, a second init on the same web module
 * returns null.
 */
package jeus.webservices.deploy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.io.runtime.WebservicesRuntimeDDFile;
import jeus.webservices.jaxrpc.example.DDInitExample;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;
import jeus.xml.binding.jeusDD.PortType;
import jeus.xml.binding.jeusDD.ServiceType;

public class ServiceDdInitializerTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Test
    public void webModuleGetsOneServicePerDescriptionAndOnePortPerComponentOnce() throws Exception {
        File module = copy("/jaxrpc-web", "WEB-INF", "hello-web");
        JeusWebservicesDdType dd = read(DDInitExample.init(module), "WEB-INF");
        assertNull(dd.getEjbContextPath());
        assertEquals(1, dd.getService().size());
        ServiceType service = dd.getService().get(0);
        assertEquals("HelloService", service.getWebserviceDescriptionName());
        assertEquals(1, service.getPort().size());
        assertEquals("HelloPort", service.getPort().get(0).getPortComponentName());
        assertNull(service.getPort().get(0).getEjbEndpointUrl());
        // The DD written by the first init is still there, so the second init returns null instead
        // of writing again.
        assertNull(DDInitExample.init(module));
    }

    @Test
    public void ejbModuleGetsItsContextPathAndEndpointURL() throws Exception {
        File module = copy("/jaxrpc-ejb", "META-INF", "hello-ejb");
        JeusWebservicesDdType dd = read(DDInitExample.init(module), "META-INF");
        // The folder name given to copy, hello-ejb, followed by "_ws".
        assertEquals("hello-ejb_ws", dd.getEjbContextPath());
        PortType port = dd.getService().get(0).getPort().get(0);
        assertEquals("HelloPort", port.getPortComponentName());
        assertEquals("/HelloBean", port.getEjbEndpointUrl());
    }

    /** The module's descriptor folder with its web.xml or ejb-jar.xml and webservices.xml, in a folder of that name. */
    private File copy(String module, String infDir, String name) throws Exception {
        // Copying only files that exist lets one list of names serve both the web and the EJB
        // module.
        File from = new File(getClass().getResource(module + "/" + infDir).toURI());
        File to = new File(temporaryFolder.newFolder(name), infDir);
        to.mkdir();
        for (String file : new String[] { "web.xml", "ejb-jar.xml", "webservices.xml" }) {
            if (new File(from, file).exists()) {
                Files.copy(new File(from, file).toPath(), new File(to, file).toPath());
            }
        }
        // Returns the folder named by name, which holds infDir, so init sees it as the module
        // root.
        return to.getParentFile();
    }

    private static JeusWebservicesDdType read(File dd, String infDir) throws Exception {
        // The DD must lie directly in infDir; the archive is then opened two levels up, at the
        // module root.
        assertEquals(infDir, dd.getParentFile().getName());
        return (JeusWebservicesDdType) new WebservicesRuntimeDDFile(infDir).getDeploymentDescriptor(new FileArchive(dd.getParentFile().getParentFile()));
    }
}
