/*
 * Starts one server for the class and deploys the example endpoint module at /hello. Each test
 * then deploys a copy of the client module at its own context path and undeploys it in a finally
 * block, so between tests the shared container holds only the endpoint. The copies come from
 * clientModule, which can replace one text in jeus-web-dd.xml before deploy. The tests check the
 * generated stub classes, what the client servlet reports after calling the endpoint, a WSDL
 * override, and the deployment error for a missing mapping file.
 */
package jeus.webservices.jaxrpc.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jeus.deploy.JeusDeploymentException;
import jeus.servlet.engine.Context;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.SoapHttpClient;
import jeus.webservices.jaxrpc.example.ClientModuleExample;
import jeus.webservices.jaxws.example.WebModuleExample;

/** A client web module's service-ref to the JAX-RPC endpoint of the example module, both served on 127.0.0.1. */
public class ClientStubGeneratorTest {

    private static final String PACKAGE = "jeus/webservices/jaxrpc/example/module/";

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private static WebContainer container = WebContainer.getInstance();
    private static Context endpoint;
    private static String server;

    @BeforeClass
    public static void deployEndpoint() throws Exception {
        server = SoapHttpClient.start(container);
        endpoint = WebModuleExample.deploy(container, new File(ClientStubGeneratorTest.class.getResource("/jaxrpc-web").toURI()), "/hello");
    }

    @AfterClass
    public static void stop() throws Exception {
        // The endpoint is undeployed before the container stops, the reverse of the setup.
        container.undeploy(endpoint);
        container.stop();
    }

    @Test
    public void theComponentCallsTheEndpointThroughItsServiceRef() throws Exception {
        Context client = ClientModuleExample.deploy(container, clientModule("8088", server.substring(server.lastIndexOf(':') + 1)), "/client");
        try {
            // Stubs and the service implementation are generated into the client's generation
            // folder at deploy.
            File generated = client.getWebModuleDeployer().getGenerationDirectory();
            assertTrue(new File(generated, PACKAGE + "HelloIF_Stub.class").isFile());
            assertTrue(new File(generated, PACKAGE + "HelloService_Impl.class").isFile());
            String answer = SoapHttpClient.read(new URL(server + "/client/client?name=x").openStream());
            // The client servlet's answer is expected to name the generated service, the runtime
            // base classes, the address it called, the stub result and the dynamic calls of both
            // operations.
            assertTrue(answer, answer.contains("service: jeus.webservices.jaxrpc.example.module.HelloService_Impl"));
            assertTrue(answer, answer.contains("runtime: jeus.webservices.jaxrpc.client.StubBase, jeus.webservices.jaxrpc.client.BasicService"));
            assertTrue(answer, answer.contains("address: " + server + "/hello/hello"));
            assertTrue(answer, answer.contains("stub: Hello x"));
            assertTrue(answer, answer.contains("call: {urn:Hello}add") && answer.contains("call: {urn:Hello}sayHello"));
            assertTrue(answer, answer.contains("dynamic call: Hello x"));
        } finally {
            container.undeploy(client);
        }
    }

    /** With a wsdl-override, the stubs come from the served WSDL, whose address the stub then calls. */
    @Test
    public void aWsdlOverrideReplacesTheWsdlFile() throws Exception {
        // Inserted just before the closing service-client tag, pointing at the WSDL the endpoint
        // serves.
        String override = "<wsdl-override>" + server + "/hello/hello?WSDL</wsdl-override></service-client>";
        File module = clientModule("</service-client>", override);
        Path dd = new File(module, "WEB-INF/jeus-web-dd.xml").toPath();
        String text = new String(Files.readAllBytes(dd), "UTF-8");
        // Everything from the first stub-property up to the closing port-info tag is cut, removing
        // the configured endpoint address, so the address the stub calls must come from the served
        // WSDL.
        Files.write(dd, text.substring(0, text.indexOf("<stub-property>")).concat(text.substring(text.indexOf("</port-info>"))).getBytes("UTF-8"));
        Context client = ClientModuleExample.deploy(container, module, "/override");
        try {
            String answer = SoapHttpClient.read(new URL(server + "/override/client?name=y").openStream());
            assertTrue(answer, answer.contains("address: " + server + "/hello/hello") && answer.contains("stub: Hello y"));
        } finally {
            container.undeploy(client);
        }
    }

    @Test
    public void aServiceRefWhoseMappingFileIsMissingIsRefused() throws Exception {
        File module = clientModule("", "");
        Path webXml = new File(module, "WEB-INF/web.xml").toPath();
        // The service-ref's mapping file is pointed at a path that does not exist.
        Files.write(webXml, new String(Files.readAllBytes(webXml), "UTF-8").replace("WEB-INF/mapping.xml", "WEB-INF/missing.xml").getBytes("UTF-8"));
        try {
            ClientModuleExample.deploy(container, module, "/missing");
            fail("deployed without its mapping file");
        } catch (JeusDeploymentException e) {
            // The message names both the WSDL and the missing mapping file by their full paths in
            // the copy.
            assertEquals("wscompile failed to generate the client stubs of " + new File(module, "WEB-INF/wsdl/HelloService.wsdl").getPath()
                    + " with " + new File(module, "WEB-INF/missing.xml").getPath(), e.getMessage());
        }
    }

    /** A copy of the example client module, its jeus-web-dd.xml with one text replaced. */
    private File clientModule(String text, String replacement) throws Exception {
        File from = new File(getClass().getResource("/jaxrpc-client/WEB-INF").toURI());
        File to = temporaryFolder.newFolder();
        // Only these four files are copied, keeping their paths below WEB-INF; parent folders such
        // as wsdl are made first.
        for (String name : new String[] { "web.xml", "jeus-web-dd.xml", "mapping.xml", "wsdl/HelloService.wsdl" }) {
            File target = new File(to, "WEB-INF/" + name);
            target.getParentFile().mkdirs();
            String content = new String(Files.readAllBytes(new File(from, name).toPath()), "UTF-8");
            // The replacement touches only jeus-web-dd.xml, and String.replace changes every
            // occurrence of the text.
            Files.write(target.toPath(), (name.equals("jeus-web-dd.xml") ? content.replace(text, replacement) : content).getBytes("UTF-8"));
        }
        return to;
    }
}
