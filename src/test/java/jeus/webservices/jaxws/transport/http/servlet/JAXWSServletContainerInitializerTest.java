/*
 * Tests how a web module's SOAP endpoints are found, mapped to servlets, given handler chains, and
 * served, and that startup refuses a module with endpoints. One container is started once.
 * `module` points at the `/jaxws-web` example, and each test deploys it under its own context path
 * and undeploys it in `finally`. The XML content handler is also checked on a source given only by
 * its system ID.
 */
package jeus.webservices.jaxws.transport.http.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.handler.Handler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.xml.ws.transport.http.servlet.ServletAdapter;

import jeus.servlet.engine.Context;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.SoapHttpClient;
import jeus.webservices.jaxws.encoding.XmlDataContentHandler;
import jeus.webservices.jaxws.example.WebModuleExample;
import jeus.webservices.jaxws.example.module.Echo;
import jeus.webservices.jaxws.example.module.EchoHandler;
import jeus.webservices.jaxws.example.module.Hello;
import jeus.webservices.jaxws.example.module.Upper;

public class JAXWSServletContainerInitializerTest {

    /**
     * Namespace of the example module's operations, used in every request body.
     */
    private static final String NS = "http://module.example.jaxws.webservices.jeus/";

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private static WebContainer container = WebContainer.getInstance();
    /**
     * Resolved once in `startServer`, then deployed under several context paths by the tests.
     */
    private static File module;
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SoapHttpClient.start(container);
        module = new File(JAXWSServletContainerInitializerTest.class.getResource("/jaxws-web").toURI());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        container.stop();
    }

    @Test
    public void servesTheModuleEndpointsOverHttpUntilUndeployed() throws Exception {
        Context context = WebModuleExample.deploy(container, module, "/app");
        // HelloService and UpperService are annotated classes. `echo` is the servlet declared in
        // the module, and its handler marks the answer. UpperService uses its own namespace,
        // `urn:upper`.
        assertTrue(SoapHttpClient.post(server + "/app/HelloService", "<ns:sayHello xmlns:ns='" + NS + "'><arg0>x</arg0></ns:sayHello>").contains("<return>Hello, x</return>"));
        assertTrue(SoapHttpClient.post(server + "/app/echo", "<ns:echo xmlns:ns='" + NS + "'><arg0>hi</arg0></ns:echo>").contains("<return>hi (handled by EchoHandler)</return>"));
        assertTrue(SoapHttpClient.post(server + "/app/UpperService", "<u:upper xmlns:u='urn:upper'>shout</u:upper>").contains(">SHOUT</upperResponse>"));
        assertTrue(SoapHttpClient.request(server + "/app/echo?wsdl", null, null, null).contains("<soap:address location=\"" + server + "/app/echo\"/>"));
        // A body that is not SOAP must come back as status 500 with a fault that blames the client
        // (`S:Client`).
        String fault = SoapHttpClient.request(server + "/app/HelloService", "not a SOAP message", "\"\"", null);
        assertTrue(fault, fault.startsWith("500 ") && fault.contains("<faultcode>S:Client</faultcode>"));

        // `Hello.destroyed` is a static counter. Reading it just before undeploy checks that
        // undeploy destroys the endpoint exactly once.
        int destroyed = Hello.destroyed;
        container.undeploy(context);
        assertEquals(destroyed + 1, Hello.destroyed);
        assertTrue(SoapHttpClient.post(server + "/app/HelloService", "").startsWith("404 "));
    }

    @Test
    public void declaredServletKeepsItsNameAndMappingWhileAnnotatedClassesGetServiceNamePatterns() throws Exception {
        Context context = WebModuleExample.deploy(container, module, "/patterns");
        try {
            // The declared servlet keeps its name "Echo" and its `/echo` mapping, but its class
            // becomes `WSServlet`.
            assertEquals(WSServlet.class.getName(), context.getServletByName("Echo").getClassName());
            assertEquals(Arrays.asList("/echo"), context.getServletByName("Echo").getServletConfig().getUrlPatterns());
            // No second servlet named after the Echo class exists, so the declared endpoint is not
            // also registered as an annotated one.
            assertNull(context.getServletByName(Echo.class.getName()));
            // Annotated classes get servlets named by class name and mapped to a slash plus the
            // service name.
            assertEquals(Arrays.asList("/HelloService"), context.getServletByName(Hello.class.getName()).getServletConfig().getUrlPatterns());
            assertEquals(Arrays.asList("/UpperService"), context.getServletByName(Upper.class.getName()).getServletConfig().getUrlPatterns());
        } finally {
            container.undeploy(context);
        }
    }

    @Test
    public void descriptorHandlersGoOnlyToTheirPort() throws Exception {
        Context context = WebModuleExample.deploy(container, module, "/handlers");
        try {
            Map<String, List<Handler>> handlers = new HashMap<String, List<Handler>>();
            // The delegate is stored as a context attribute and holds one adapter per endpoint.
            // Adapter names key the map: "Echo" for the declared port, the class name for
            // annotated ones.
            for (ServletAdapter adapter : ((WSServletDelegate) context.getAttribute(WSServletDelegate.className)).adapters) {
                handlers.put(adapter.getName(), adapter.getEndpoint().getBinding().getHandlerChain());
            }
            // Echo's chain holds two handlers with EchoHandler first, while Hello's is empty. The
            // descriptor's handlers are attached only to the port they name.
            assertEquals(2, handlers.get("Echo").size());
            assertTrue(handlers.get("Echo").get(0) instanceof EchoHandler);
            assertEquals(Collections.emptyList(), handlers.get(Hello.class.getName()));
            // The header is aimed at actor `urn:audit` and marked mustUnderstand. The echo port
            // must answer with a MustUnderstand fault instead of running the operation.
            String header = "<S:Header><a:audit xmlns:a='urn:a' S:actor='urn:audit' S:mustUnderstand='1'/></S:Header>";
            String fault = SoapHttpClient.request(server + "/handlers/echo", SoapHttpClient.envelope("<ns:echo xmlns:ns='" + NS + "'/>").replace("<S:Body>", header + "<S:Body>"), "\"\"", null);
            assertTrue(fault, fault.contains("MustUnderstand</faultcode>"));
        } finally {
            container.undeploy(context);
        }
    }

    @Test
    public void xmlSourceGivenByItsSystemIdAloneIsWritten() throws Exception {
        File xml = temporaryFolder.newFile("a.xml");
        Files.write(xml.toPath(), "<a>x</a>".getBytes("UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The source has only a system ID, with no stream or reader. The expected output matches
        // the file's bytes exactly.
        new XmlDataContentHandler().writeTo(new StreamSource(xml.toURI().toString()), "text/xml", out);
        assertEquals("<a>x</a>", out.toString("UTF-8"));
    }

    @Test
    public void licenceIsCheckedOnlyWhenTheModuleHasEndpoints() throws Exception {
        JAXWSServletContainerInitializer initializer = new JAXWSServletContainerInitializer();
        // An empty folder has no endpoint classes. Startup must pass without error and without
        // setting the implementor classes attribute.
        Context empty = container.createContext(temporaryFolder.newFolder(), "/empty");
        initializer.onStartup(empty.getHandledClasses(JAXWSServletContainerInitializer.class), empty);
        assertNull(empty.getAttribute(WSServletContextListener.JAXWS_IMPLEMENTOR_CLASSES));

        Context context = container.createContext(module, "/refused");
        try {
            // For the example module, startup must throw `ServletException` caused by
            // `SecurityException` and leave the attribute unset. `return` ends the test there.
            initializer.onStartup(context.getHandledClasses(JAXWSServletContainerInitializer.class), context);
        } catch (ServletException e) {
            assertTrue(e.getCause() instanceof SecurityException);
            assertNull(context.getAttribute(WSServletContextListener.JAXWS_IMPLEMENTOR_CLASSES));
            return;
        }
        // Reached only when startup did not throw.
        throw new AssertionError("deployed without a licence");
    }
}
