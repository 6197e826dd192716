package jeus.webservices.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tmax.axis.MessageContext;
import com.tmax.axis.handlers.soap.SOAPService;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.management.ObjectName;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jeus.servlet.engine.Context;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.SoapHttpClient;
import jeus.webservices.deploy.WebservicesDeploymentException;
import jeus.webservices.ext.handler.EndpointURLMapper;
import jeus.webservices.server.example.AxisWebModuleExample;

public class AxisWebEndpointTest {

    private static final String MODULE = "jeus/webservices/server/example/module/";
    static final String MARK = "<S:Header><h:moved xmlns:h='urn:Hello'/></S:Header><S:Body>";

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private static WebContainer container = WebContainer.getInstance();
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SoapHttpClient.start(container);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        container.stop();
    }

    @Test
    public void servesRpcAndDocumentPortsThroughGeneratedTies() throws Exception {
        Context context = AxisWebModuleExample.deploy(container, module(), "/axis", false);
        try {
            File src = new File(context.getWebModuleDeployer().getGenerationDirectory(), "src/" + MODULE);
            for (String source : new String[] {"CalcBinding_Tie", "GeoBinding_Tie", "Calculator", "Point_Helper"}) {
                assertTrue(source, new File(src, source + ".java").isFile());
            }
            assertFalse(new File(src, "Point.java").exists()); // the module has the bean
            String sum = post("/axis/calc", "<c:add xmlns:c='urn:calc'><a>2</a><b>3</b></c:add>");
            assertTrue(sum, sum.matches("200 .*<result[^>]*>5</result>.*"));
            String fault = post("/axis/calc", "<c:divide xmlns:c='urn:calc'><a>7</a><b>0</b></c:divide>");
            assertTrue(fault, fault.startsWith("500 ") && fault.contains("division of 7 by zero"));
            String move = "<c:move xmlns:c='urn:calc'><c:p><c:x>1</c:x><c:y>2</c:y></c:p><c:dx>5</c:dx></c:move>";
            String moved = post("/axis/geo", move);
            assertTrue(moved, moved.matches("200 .*<h:moved .*<x[^>]*>6</x>.*")); // GeoPort's handler marks the answer
            String refused = SoapHttpClient.request(server + "/axis/geo", SoapHttpClient.envelope(move).replace("<S:Body>", MARK), "\"\"", null);
            assertTrue(refused, refused.startsWith("500 ") && refused.contains(":Client</faultcode><faultstring>already moved</faultstring>"));
            assertTrue(SoapHttpClient.read(new URL(server + "/axis/calc?wsdl").openStream()).contains("location=\"" + server + "/axis/calc\""));
            assertNull(selectService("/axis/calc", "/axis/geo"));
            assertEquals("CalcPort", selectService("/axis/calc", "/axis/calc").getName());
            assertEquals(2, ManagementFactory.getPlatformMBeanServer().queryNames(new ObjectName("JEUS:j2eeType=WebServiceEndpoint,*"), null).size());
        } finally {
            container.undeploy(context);
        }
        assertNull(WebEndpointRegistry.getRegistry().getWebEndpointTie("/axis/calc"));
        assertEquals(0, ManagementFactory.getPlatformMBeanServer().queryNames(new ObjectName("JEUS:j2eeType=WebServiceEndpoint,*"), null).size());
    }

    /** An operation that the mapping renames is answered in the namespace that its binding gives it. */
    @Test
    public void renamedRpcOperationTakesTheNamespaceOfItsBinding() throws Exception {
        File module = module();
        replace(new File(module, "WEB-INF/wsdl/Calc.wsdl"), "namespace=\"urn:calc\"", "namespace=\"urn:calc:ops\"");
        Context context = AxisWebModuleExample.deploy(container, module, "/ops", false);
        try {
            String sum = post("/ops/calc", "<c:add xmlns:c='urn:calc:ops'><a>2</a><b>3</b></c:add>");
            assertTrue(sum, sum.matches("200 .*<result[^>]*>5</result>.*"));
        } finally {
            container.undeploy(context);
        }
    }

    /** Two ports of one binding, each with its port component and servlet, share the binding's tie. */
    @Test
    public void twoPortsOfOneBindingBothAnswer() throws Exception {
        File module = module();
        new File(module, "WEB-INF/jeus-webservices-dd.xml").delete(); // as written by an earlier deploy of the fixture
        replace(new File(module, "WEB-INF/wsdl/Calc.wsdl"), "<port name=\"GeoPort\"",
                "<port name=\"CalcV2Port\" binding=\"tns:CalcBinding\"><soap:address location=\"REPLACE_WITH_ACTUAL_URL\"/></port><port name=\"GeoPort\"");
        replace(new File(module, "WEB-INF/webservices.xml"), "</webservice-description>", "<port-component><port-component-name>CalcV2Port</port-component-name>"
                + "<wsdl-port xmlns:ns=\"urn:calc\">ns:CalcV2Port</wsdl-port><service-endpoint-interface>" + MODULE.replace('/', '.') + "Calculator</service-endpoint-interface>"
                + "<service-impl-bean><servlet-link>CalcV2Servlet</servlet-link></service-impl-bean></port-component></webservice-description>");
        replace(new File(module, "WEB-INF/web.xml"), "</web-app>", "<servlet><servlet-name>CalcV2Servlet</servlet-name><servlet-class>" + MODULE.replace('/', '.')
                + "CalcImpl</servlet-class></servlet><servlet-mapping><servlet-name>CalcV2Servlet</servlet-name><url-pattern>/calc2</url-pattern></servlet-mapping></web-app>");
        Context context = AxisWebModuleExample.deploy(container, module, "/two", false);
        try {
            for (String path : new String[] {"/two/calc", "/two/calc2"}) {
                assertTrue(path, post(path, "<c:add xmlns:c='urn:calc'><a>2</a><b>3</b></c:add>").matches("200 .*<result[^>]*>5</result>.*"));
            }
        } finally {
            container.undeploy(context);
        }
    }

    /** Stopping a context, the root one too, takes down its own ties, not those of a context whose path starts alike. */
    @Test
    public void undeployKeepsTheTiesOfAnotherContext() throws Exception {
        File module = module();
        Context app = AxisWebModuleExample.deploy(container, module, "/app", false);
        Context app2 = AxisWebModuleExample.deploy(container, module, "/app2", false);
        try {
            container.undeploy(app);
            assertNull(WebEndpointRegistry.getRegistry().getWebEndpointTie("/app/calc"));
            assertNotNull(WebEndpointRegistry.getRegistry().getWebEndpointTie("/app2/calc"));
            container.undeploy(AxisWebModuleExample.deploy(container, module(), "", false)); // the root context
            assertNull(WebEndpointRegistry.getRegistry().getWebEndpointTie("/calc"));
            assertNotNull(WebEndpointRegistry.getRegistry().getWebEndpointTie("/app2/calc"));
        } finally {
            container.undeploy(app2);
        }
    }

    /**
     * A second deploy with fast deploy checks the ties generated before instead of generating
     * again; once the WSDL names an operation that the tie lacks, the deploy is refused.
     */
    @Test
    public void fastDeployValidatesTheTiesGeneratedBefore() throws Exception {
        File module = module();
        Context context = AxisWebModuleExample.deploy(container, module, "/fast", false);
        container.undeploy(context);
        File src = new File(context.getWebModuleDeployer().getGenerationDirectory(), "src");
        deleteTree(src);

        context = AxisWebModuleExample.deploy(container, module, "/fast", true);
        try {
            assertFalse(src.exists());
            assertTrue(post("/fast/calc", "<c:add xmlns:c='urn:calc'><a>2</a><b>3</b></c:add>").startsWith("200 "));
        } finally {
            container.undeploy(context);
        }

        File wsdl = new File(module, "WEB-INF/wsdl/Calc.wsdl");
        replace(wsdl, "<operation name=\"add\"><soap:operation soapAction=\"\"/>",
                "<operation name=\"times\"><soap:operation soapAction=\"\"/><input><soap:body use=\"literal\" namespace=\"urn:calc\"/></input>"
                        + "<output><soap:body use=\"literal\" namespace=\"urn:calc\"/></output></operation><operation name=\"add\"><soap:operation soapAction=\"\"/>");
        replace(wsdl, "<portType name=\"Calc\">", "<portType name=\"Calc\"><operation name=\"times\"><input message=\"tns:addRequest\"/>"
                        + "<output message=\"tns:addResponse\"/></operation>");
        try {
            AxisWebModuleExample.deploy(container, module, "/fast", true);
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof WebservicesDeploymentException);
            assertEquals("Fast deployment failed: No operation : times (" + MODULE.replace('/', '.') + "CalcBinding_Tie)", e.getCause().getMessage());
            return;
        }
        throw new AssertionError("a tie without the WSDL's operation 'times' was accepted");
    }

    /** The service that the engine of the tie at tieUrl selects for a request to path, or null. */
    private static SOAPService selectService(String tieUrl, String path) throws Exception {
        MessageContext msgContext = new MessageContext(WebEndpointRegistry.getRegistry().getWebEndpointTie(tieUrl).getEngine());
        msgContext.setProperty("path", path);
        new EndpointURLMapper().invoke(msgContext);
        return msgContext.getService();
    }

    private static void replace(File file, String text, String replacement) throws Exception {
        Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()), "UTF-8").replace(text, replacement).getBytes("UTF-8"));
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private File module() throws Exception {
        File from = new File(AxisWebEndpointTest.class.getResource("/axis-web").toURI());
        File to = temporaryFolder.newFolder();
        try (Stream<Path> paths = Files.walk(from.toPath())) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.toPath().resolve(from.toPath().relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return to;
    }

    /** The status code, a space and the body of the answer to a SOAP request with that body. */
    private static String post(String path, String body) throws Exception {
        return SoapHttpClient.post(server + path, body).replace('\n', ' ');
    }
}
