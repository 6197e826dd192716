/*
 * Deploys the JAX-RPC servlet endpoint module, or changed copies of it, into one web container
 * serving on 127.0.0.1. The tests check the pre-deploy work: tie generation by wscompile, where
 * the tie-class is recorded, the servlet swap, WSDL publishing and message security. The server
 * starts once per class, and each test undeploys its context in a finally block, so context paths
 * do not collide. Files are changed only in copies inside the temporary folder, never in the
 * module itself. brokenModule and copyWithOwnDD build those copies: one without the WSDL and
 * mapping, the other with its own server webservices DD.
 */
package jeus.webservices.jaxrpc.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tmax.ws.security.WSConstants;

import jeus.deploy.JeusDeploymentException;
import jeus.deploy.archivist.FileArchive;
import jeus.deploy.deployer.ModuleDeployer;
import jeus.servlet.engine.Context;
import jeus.servlet.engine.WebContainer;
import jeus.servlet.loader.ContextLoader;
import jeus.util.logging.message.ErrorMsgManager;
import jeus.webservices.SoapHttpClient;
import jeus.webservices.jaxrpc.server.http.servlet.JAXRPCServlet;
import jeus.webservices.jaxrpc.server.http.servlet.JAXRPCServletRuntimeInfoProcessor;
import jeus.webservices.jaxrpc.example.DDInitExample;
import jeus.webservices.jaxws.example.WebModuleExample;
import jeus.webservices.util.message.JeusMessage_Webservices1;

public class ServletEndpointPreDeployProcessorTest {

    private static final String TIE = "jeus.webservices.jaxrpc.example.module.HelloIF_Tie";

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private static WebContainer container = WebContainer.getInstance();
    private static File module;
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        // server is the base URL that every request below is built on.
        server = SoapHttpClient.start(container);
        module = new File(ServletEndpointPreDeployProcessorTest.class.getResource("/jaxrpc-web").toURI());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        container.stop();
    }

    @Test
    public void servesTheLinkedServletThroughItsGeneratedTie() throws Exception {
        Context context = WebModuleExample.deploy(container, module, "/rpc");
        try {
            // With no DD of its own, the module gets its ties and a generated
            // jeus-webservices-dd.xml in the __ws folder of its generation directory.
            File ws = new File(context.getWebModuleDeployer().getGenerationDirectory(), "__ws");
            assertTrue(new File(ws, TIE.replace('.', '/') + ".class").isFile());
            assertTrue(new String(Files.readAllBytes(new File(ws, "jeus-webservices-dd.xml").toPath()), "UTF-8").contains("<tie-class>" + TIE + "</tie-class>"));
            // The servlet named in the DD now runs the JAX-RPC servlet class instead of the
            // implementation.
            assertEquals(JAXRPCServlet.className, context.getServletByName("HelloServlet").getClassName());

            String hello = SoapHttpClient.post(server + "/rpc/hello", "<h:sayHello xmlns:h='urn:Hello'><String_1>x</String_1></h:sayHello>");
            // A 200 status, the result and a marker ending in :handled are expected in the same
            // answer.
            assertTrue(hello, hello.startsWith("200 ") && hello.contains("<result>Hello x</result>") && hello.contains(":handled"));
            // add of 2 and 3 must return 5, so the second operation is dispatched by its element
            // name too.
            assertTrue(SoapHttpClient.post(server + "/rpc/hello", "<h:add xmlns:h='urn:Hello'><int_1>2</int_1><int_2>3</int_2></h:add>").contains("<result>5</result>"));
            // The replaced implementation class is handed to the JAX-RPC servlet as an init
            // parameter.
            assertEquals("jeus.webservices.jaxrpc.example.module.HelloImpl",
                    context.getServletByName("HelloServlet").getServletConfig().getInitParameter(JAXRPCServletRuntimeInfoProcessor.IMPLEMENTATION_CLASS));
            // A GET with ?WSDL returns the service's WSDL.
            assertTrue(SoapHttpClient.read(new URL(server + "/rpc/hello?WSDL").openStream()).contains("<service name=\"HelloService\">"));
        } finally {
            container.undeploy(context);
        }
    }

    @Test
    public void servletLinkWithoutServletStopsTheStart() throws Exception {
        try {
            // The link is renamed to a servlet that web.xml lacks. The broken copy also lacks the
            // WSDL, so the expected IllegalStateException shows the link is checked before any tie
            // is generated.
            WebModuleExample.deploy(container, brokenModule(">HelloServlet<", ">NoServlet<"), "/broken");
        } catch (IllegalStateException e) {
            // The message is the localized text of code 2104 with the unknown servlet name as its
            // argument. Returning here passes the test; if the deploy succeeds, control falls
            // through to the AssertionError.
            assertEquals(ErrorMsgManager.getLocalizedString(JeusMessage_Webservices1._2104, "NoServlet"), e.getMessage());
            return;
        }
        throw new AssertionError("started with a servlet-link that names no servlet");
    }

    @Test
    public void aWscompileFailureStopsTheStart() throws Exception {
        // A copy without the WSDL and mapping file that webservices.xml refers to, so wscompile
        // has nothing to read.
        File broken = brokenModule("", "");
        try {
            WebModuleExample.deploy(container, broken, "/unmapped");
            fail("started without its WSDL and mapping file");
        } catch (JeusDeploymentException e) {
            // The paths are joined with forward slashes onto the copy's folder, e.g.
            // <copy>/WEB-INF/mapping.xml.
            assertEquals("wscompile failed to generate the ties of " + broken + "/WEB-INF/wsdl/HelloService.wsdl with " + broken + "/WEB-INF/mapping.xml", e.getMessage());
        }
    }

    /** A module folder with only the example's web.xml and webservices.xml (one text replaced): no WSDL, no mapping file. */
    private File brokenModule(String text, String replacement) throws Exception {
        File broken = temporaryFolder.newFolder();
        // WEB-INF is made first, since Files.copy does not create parent folders.
        new File(broken, "WEB-INF").mkdir();
        Files.copy(new File(module, "WEB-INF/web.xml").toPath(), new File(broken, "WEB-INF/web.xml").toPath());
        Path webservices = new File(module, "WEB-INF/webservices.xml").toPath();
        // Only webservices.xml gets the replacement; String.replace changes every occurrence.
        Files.write(new File(broken, "WEB-INF/webservices.xml").toPath(), new String(Files.readAllBytes(webservices), "UTF-8").replace(text, replacement).getBytes("UTF-8"));
        return broken;
    }

    /** A copy of the module with its own server webservices DD, the DD's file. */
    private File copyWithOwnDD() throws Exception {
        File copy = temporaryFolder.newFolder();
        try (Stream<Path> paths = Files.walk(module.toPath())) {
            // Files.walk lists each folder before its contents, so folders exist before their
            // files are copied into them. The root maps onto copy itself, which newFolder already
            // made, hence REPLACE_EXISTING.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Files.copy(path, copy.toPath().resolve(module.toPath().relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The returned file is the DD, two levels below the copy's root, as the tests'
        // getParentFile().getParentFile() calls show.
        return DDInitExample.init(copy);
    }

    @Test
    public void tieClassIsRecordedInTheModulesOwnDescriptorWhenItHasOne() throws Exception {
        File dd = copyWithOwnDD();
        File copy = dd.getParentFile().getParentFile();
        Context context = WebModuleExample.deploy(container, copy, "/own");
        try {
            // The tie-class goes into the module's own DD, and no separate DD is written under
            // __ws.
            assertTrue(new String(Files.readAllBytes(dd.toPath()), "UTF-8").contains("<tie-class>" + TIE + "</tie-class>"));
            assertFalse(new File(context.getWebModuleDeployer().getGenerationDirectory(), "__ws/jeus-webservices-dd.xml").exists());
        } finally {
            container.undeploy(context);
        }
    }

    @Test
    public void tieIsGeneratedFromAnArchivePathWithoutItsTrailingSlash() throws Exception {
        File dd = copyWithOwnDD();
        // A folder's URI from File.toURI ends in a slash; this archive drops it, so tie generation
        // must cope with a path lacking its trailing slash.
        FileArchive archive = new FileArchive(dd.getParentFile().getParentFile()) {
            public URI getArchiveURI() {
                return URI.create(super.getArchiveURI().toString().replaceAll("/$", ""));
            }
        };
        // The processor is driven directly, without the container. Descriptors are loaded before
        // generateService, which works from them, and both calls must report true.
        PreDeployProcessor processor = new ServletEndpointPreDeployProcessor(new ModuleDeployer(archive, temporaryFolder.newFolder()) {}, null);
        assertTrue(processor.loadDescriptors() && processor.generateService(new ContextLoader(new URL[0], getClass().getClassLoader()), false, false));
        assertTrue(new String(Files.readAllBytes(dd.toPath()), "UTF-8").contains("<tie-class>" + TIE + "</tie-class>"));
    }

    @Test
    public void filePublishWritesTheWsdlWithTheEndpointAddressAndItsImports() throws Exception {
        File dd = copyWithOwnDD();
        File published = temporaryFolder.newFolder();
        // A file-publish location pointing at a fresh folder is inserted right after the
        // description name in the copy's DD.
        Files.write(dd.toPath(), new String(Files.readAllBytes(dd.toPath()), "UTF-8").replace("</webservice-description-name>",
                "</webservice-description-name><wsdl-publish><file-publish><file-publish-location>" + published + "</file-publish-location></file-publish></wsdl-publish>").getBytes("UTF-8"));
        Context context = WebModuleExample.deploy(container, dd.getParentFile().getParentFile(), "/published");
        try {
            String address = server.replace("127.0.0.1", "localhost") + "/published/hello";
            assertTrue(new String(Files.readAllBytes(new File(published, "HelloService.wsdl").toPath()), "UTF-8").contains("location=\"" + address + "\""));
            // The schema imported by the WSDL is published beside it.
            assertTrue(new File(published, "HelloTypes.xsd").isFile());
            assertTrue(SoapHttpClient.post(address, "<h:add xmlns:h='urn:Hello'><int_1>2</int_1><int_2>3</int_2></h:add>").contains("<result>5</result>"));
        } finally {
            container.undeploy(context);
        }
    }

    @Test
    public void portSecurityChecksTheRequestTimestampAndStampsTheResponse() throws Exception {
        File dd = copyWithOwnDD();
        // Incoming messages must carry a Timestamp, and outgoing ones get a Timestamp, sent as
        // user server.
        String security = "<security><request-receiver><action-list>Timestamp</action-list></request-receiver>"
                + "<response-sender><action-list>Timestamp</action-list><user>server</user></response-sender></security>";
        // The security block is placed right after the port-component-name of the copy's DD.
        Files.write(dd.toPath(), new String(Files.readAllBytes(dd.toPath()), "UTF-8").replace("</port-component-name>", "</port-component-name>" + security).getBytes("UTF-8"));
        Context context = WebModuleExample.deploy(container, dd.getParentFile().getParentFile(), "/secured");
        try {
            String body = "<h:sayHello xmlns:h='urn:Hello'><String_1>x</String_1></h:sayHello>";
            // A WS-Security header is put in front of the body. It is marked mustUnderstand and
            // holds a Timestamp whose Created time is now, truncated to whole seconds.
            String stamped = SoapHttpClient.envelope(body).replace("<S:Body>", "<S:Header><wsse:Security S:mustUnderstand='1' xmlns:wsse='" + WSConstants.WSSE_NS
                    + "'><wsu:Timestamp xmlns:wsu='" + WSConstants.WSU_NS + "'><wsu:Created>" + Instant.now().truncatedTo(ChronoUnit.SECONDS) + "</wsu:Created></wsu:Timestamp></wsse:Security></S:Header><S:Body>");
            // Sent with an empty quoted SOAPAction.
            String answer = SoapHttpClient.request(server + "/secured/hello", stamped, "\"\"", null);
            // The response must carry a Timestamp element of its own.
            assertTrue(answer, answer.startsWith("200 ") && answer.contains("<result>Hello x</result>") && answer.contains(":Timestamp"));
            answer = SoapHttpClient.post(server + "/secured/hello", body);
            // The same body without the header is refused with a 500 that mentions the Security
            // header.
            assertTrue(answer, answer.startsWith("500 ") && answer.contains("Security header"));
        } finally {
            container.undeploy(context);
        }
    }
}
