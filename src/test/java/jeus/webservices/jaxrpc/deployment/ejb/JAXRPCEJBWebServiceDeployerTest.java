/*
 * Deploys the JAX-RPC EJB endpoint module through EJBEndpointExample on one server started per
 * class. The tests check the descriptor, tie and client stubs generated for it, SOAP calls, the
 * WSDL served or published, and that the endpoint is gone after undeploy. Each deploying test
 * undeploys in a finally block, and tests that change descriptors work on a copy made by
 * copyModule. post sends the one-argument call used throughout, and assertClientStubs checks the
 * stubs of the bean's service-ref.
 */
package jeus.webservices.jaxrpc.deployment.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.ejb.EJB3Module;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.SoapHttpClient;
import jeus.webservices.jaxrpc.example.EJBEndpointExample;

public class JAXRPCEJBWebServiceDeployerTest {

    private static final String TIE = "jeus.webservices.jaxrpc.example.module.HelloIF_Tie";

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private static WebContainer container = WebContainer.getInstance();
    private static File module;
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SoapHttpClient.start(container);
        module = new File(JAXRPCEJBWebServiceDeployerTest.class.getResource("/jaxrpc-ejb").toURI());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        container.stop();
    }

    @Test
    public void servesTheLinkedBeanThroughItsContainerUntilUndeployed() throws Exception {
        EJB3Module ejb3Module = new EJB3Module(new EJBModuleDeployer(module));
        JAXRPCEJBWebServiceDeployer deployer = EJBEndpointExample.deploy(ejb3Module);
        // Default address: the context path jaxrpc-ejb_ws and endpoint URL /HelloBean, as recorded
        // in the generated DD.
        String url = server + "/jaxrpc-ejb_ws/HelloBean";
        try {
            File generated = ejb3Module.getEJBModuleDeployer().getGenerationDirectory();
            String dd = new String(Files.readAllBytes(new File(generated, "__ws/jeus-webservices-dd.xml").toPath()), "UTF-8");
            assertTrue(dd, dd.contains("<ejb-context-path>jaxrpc-ejb_ws</ejb-context-path>") && dd.contains("<ejb-endpoint-url>/HelloBean</ejb-endpoint-url>")
                    && dd.contains("<tie-class>" + TIE + "</tie-class>"));
            // The tie class is compiled into the classes folder of the generation directory.
            assertTrue(new File(generated, "classes/" + TIE.replace('.', '/') + ".class").isFile());
            assertClientStubs(ejb3Module);

            assertTrue(post(url, "sayHello").contains("<result>Hello x (call 1 of this instance)</result>"));
            // The second call reports call 2, so both requests reach the same bean instance.
            assertTrue(post(url, "sayHello").contains("<result>Hello x (call 2 of this instance)</result>"));
            // The served WSDL's soap:address carries the URL the endpoint is deployed at.
            assertTrue(SoapHttpClient.request(url + "?WSDL", null, null, null).contains("<soap:address location=\"" + url + "\""));
        } finally {
            deployer.undeploy(ejb3Module);
        }
        // After undeploy the WSDL request gets 404, so the endpoint is no longer served.
        assertTrue(SoapHttpClient.request(url + "?WSDL", null, null, null).startsWith("404 "));
    }

    @Test
    public void addressComesFromTheModulesOwnServerDDAndIsPublishedInTheWsdlFile() throws Exception {
        File copy = copyModule();
        File published = temporaryFolder.newFolder();
        // The module's own server DD sets context path rpc, endpoint URL /hello and a file-publish
        // folder for HelloService.
        Files.write(new File(copy, "META-INF/jeus-webservices-dd.xml").toPath(), ("<jeus-webservices-dd xmlns='http://www.tmaxsoft.com/xml/ns/jeus'>"
                + "<ejb-context-path>rpc</ejb-context-path><service><webservice-description-name>HelloService</webservice-description-name>"
                + "<wsdl-publish><file-publish><file-publish-location>" + published + "</file-publish-location></file-publish></wsdl-publish>"
                + "<port><port-component-name>HelloPort</port-component-name><ejb-endpoint-url>/hello</ejb-endpoint-url></port></service>"
                + "</jeus-webservices-dd>").getBytes("UTF-8"));
        EJB3Module ejb3Module = new EJB3Module(new EJBModuleDeployer(copy));
        JAXRPCEJBWebServiceDeployer deployer = EJBEndpointExample.deploy(ejb3Module);
        try {
            // With its own DD, the module gets no generated DD under __ws.
            assertFalse(new File(ejb3Module.getEJBModuleDeployer().getGenerationDirectory(), "__ws/jeus-webservices-dd.xml").exists());
            assertTrue(post(server + "/rpc/hello", "sayHello").contains("<result>Hello x (call 1 of this instance)</result>"));
            String address = server.replace("127.0.0.1", "localhost") + "/rpc/hello";
            assertTrue(new String(Files.readAllBytes(new File(published, "HelloService.wsdl").toPath()), "UTF-8").contains("location=\"" + address + "\""));
            assertTrue(new File(published, "HelloTypes.xsd").isFile() && post(address, "sayHello").contains("(call 2 of this instance)"));
        } finally {
            deployer.undeploy(ejb3Module);
        }
    }

    @Test
    public void deploysNothingWithTheAxisSetting() throws Exception {
        EJB3Module ejb3Module = new EJB3Module(new EJBModuleDeployer(module));
        JAXRPCEJBWebServiceDeployer deployer = new JAXRPCEJBWebServiceDeployer();
        // The descriptor is prepared before the property is set, so only deploy runs under the
        // setting.
        deployer.prepareServiceDescriptor(ejb3Module);
        System.setProperty("jeus.webservices.jaxrpc.axis", "true");
        try {
            deployer.deploy(ejb3Module);
        } finally {
            // Cleared in finally so the setting cannot leak into other tests in the same JVM.
            System.clearProperty("jeus.webservices.jaxrpc.axis");
        }
        // With the setting nothing was deployed, so the default WSDL URL gets 404.
        assertTrue(SoapHttpClient.request(server + "/jaxrpc-ejb_ws/HelloBean?WSDL", null, null, null).startsWith("404 "));
    }

    @Test
    public void serviceRefsOfTheBeansGetTheirClientStubsWithTheModulesJeusEjbDD() throws Exception {
        File copy = copyModule();
        File jeusEjbDD = new File(copy, "META-INF/jeus-ejb-dd.xml");
        // A jeus-ejb-dd.xml naming only the bean, with no service-ref details.
        Files.write(jeusEjbDD.toPath(), "<jeus-ejb-dd xmlns='http://www.tmaxsoft.com/xml/ns/jeus'><beanlist><jeus-bean><ejb-name>HelloBean</ejb-name></jeus-bean></beanlist></jeus-ejb-dd>".getBytes("UTF-8"));
        EJB3Module ejb3Module = new EJB3Module(new EJBModuleDeployer(copy));
        // Deploy and undeploy at once; the stubs and DD changes are checked afterwards, so they
        // outlast the undeploy.
        EJBEndpointExample.deploy(ejb3Module).undeploy(ejb3Module);
        assertClientStubs(ejb3Module);
        // The module's jeus-ejb-dd.xml has been rewritten and now holds the text service/Hello.
        assertTrue(new String(Files.readAllBytes(jeusEjbDD.toPath()), "UTF-8").contains("service/Hello"));
    }

    /** The client stubs of the bean's service-ref are in the client view folder, and its pair is set on the bean. */
    private static void assertClientStubs(EJB3Module ejb3Module) {
        // Client view classes sit in the classes folder below the generation directory, in the
        // example module's package.
        File clientView = new File(ejb3Module.getEJBModuleDeployer().getGenerationDirectory(), "classes/jeus/webservices/jaxrpc/example/module");
        assertTrue(new File(clientView, "HelloService_Impl.class").isFile() && new File(clientView, "HelloIF_Stub.class").isFile());
        // Exactly one service-ref pair is set on HelloBean.
        assertEquals(1, ejb3Module.getModuleInfo().getBeanInfo("HelloBean").getServiceRefPairs().size());
    }

    /** A copy of the example module. */
    private File copyModule() throws Exception {
        // copy is not created beforehand: Files.walk yields the module root first, and copying it
        // creates the folder. With no REPLACE_EXISTING, copyModule runs once per test, each test
        // having a fresh temporary folder.
        File copy = new File(temporaryFolder.getRoot(), "copy");
        try (Stream<Path> paths = Files.walk(module.toPath())) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Files.copy(path, copy.toPath().resolve(module.toPath().relativize(path).toString()));
            }
        }
        return copy;
    }

    /** The answer to a SOAP call of the operation with the argument "x". */
    private static String post(String url, String operation) throws Exception {
        // The operation element wraps a single String_1 argument x, e.g. sayHello gives
        // <h:sayHello xmlns:h='urn:Hello'><String_1>x</String_1></h:sayHello>.
        return SoapHttpClient.post(url, "<h:" + operation + " xmlns:h='urn:Hello'><String_1>x</String_1></h:" + operation + ">");
    }
}
