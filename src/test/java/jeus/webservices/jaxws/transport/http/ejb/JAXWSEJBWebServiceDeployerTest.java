/*
 * Tests that session beans of an EJB module are served as SOAP endpoints over HTTP, and how their
 * addresses and published WSDL are chosen. One web container is started before all tests and
 * stopped after them, and `server` keeps its base URL. The tests that deploy build an
 * `EJB3Module`, deploy it with `EJBModuleExample.deploy`, call it through `call`, and undeploy it
 * with the returned deployer. Later tests reuse the same container, so those deploying tests
 * undeploy in `finally` to free their paths. The `module` helper builds a one-bean copy of the
 * example module with a chosen server descriptor.
 */
package jeus.webservices.jaxws.transport.http.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.ejb.EJB3Module;
import jeus.ejb.metadata.SessionBeanInfo;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.SoapHttpClient;
import jeus.webservices.jaxws.example.EJBModuleExample;
import jeus.webservices.jaxws.example.ejb.HelloBean;
import jeus.webservices.jaxws.example.ejb.UpperBean;
import jeus.webservices.wsee.DeploymentConfiguration;

public class JAXWSEJBWebServiceDeployerTest {

    /**
     * A fresh temporary folder is made for each test and deleted after it, so generated modules
     * and published WSDL never leak between tests.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private static WebContainer container = WebContainer.getInstance();
    /**
     * Base URL returned by `SoapHttpClient.start`. Every request path in the tests is appended to
     * it.
     */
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
    public void servesTheBeansThroughTheirSessionContainersUntilUndeployed() throws Exception {
        // `File(URI)` accepts only `file:` URIs, so this needs the `/jaxws-ejb` resource to lie in
        // a directory on the classpath, not inside a jar.
        File folder = new File(getClass().getResource("/jaxws-ejb").toURI());
        EJB3Module module = new EJB3Module(new EJBModuleDeployer(folder));
        JAXWSEJBWebServiceDeployer deployer = EJBModuleExample.deploy(module);

        // The counter in the answer shows the same bean instance serves both calls in turn. Any
        // extra call to HelloBean before these would shift the expected "call 1" and "call 2".
        assertTrue(call("/HelloBeanService/hello", "sayHello", "x", null).contains("<return>Hello, x (POST /HelloBeanService/hello, call 1 of this instance)</return>"));
        assertTrue(call("/HelloBeanService/hello", "sayHello", "y", null).contains("<return>Hello, y (POST /HelloBeanService/hello, call 2 of this instance)</return>"));
        assertTrue(call("/ejb/upper", "upper", "shout", null).contains("<return>SHOUT</return>"));
        // The WSDL is fetched with a GET (null body), and its port address must be the server URL
        // plus the path that just served `upper`.
        assertTrue(SoapHttpClient.request(server + "/ejb/upper?wsdl", null, null, null).contains("<soap:address location=\"" + server + "/ejb/upper\"/>"));

        // After undeploy, `call` returns the status line as-is instead of stripping it, so the
        // answer starts with "404 ".
        deployer.undeploy(module);
        assertTrue(call("/ejb/upper", "upper", "shout", null).startsWith("404 "));
    }

    @Test
    public void contextPathAndEndpointURLComeFromTheServerDDThenEndpointDescriptionThenTheNames() throws Exception {
        EJBModuleDeployer withDescriptors = new EJBModuleDeployer(new File(getClass().getResource("/jaxws-ejb").toURI()));
        DeploymentConfiguration configuration = new DeploymentConfiguration(withDescriptors);
        // `/jaxws-ejb` carries descriptors, so HelloBean gets `/HelloBeanService` and `/hello`
        // while UpperBean gets `/ejb` and `/upper` from its own settings.
        assertEquals("/HelloBeanService", configuration.getEJBContextPath(withDescriptors.getContainer("HelloBean").getBeanInfo()));
        assertEquals("/hello", configuration.getEJBEndpointURL(withDescriptors.getContainer("HelloBean").getBeanInfo()));
        assertEquals("/ejb", configuration.getEJBContextPath(withDescriptors.getContainer("UpperBean").getBeanInfo()));
        assertEquals("/upper", configuration.getEJBEndpointURL(withDescriptors.getContainer("UpperBean").getBeanInfo()));

        // The second module is an empty folder. Its only server descriptor is written under the
        // generation directory's `__ws` folder and sets just the context path.
        EJBModuleDeployer generated = new EJBModuleDeployer(temporaryFolder.newFolder());
        File ws = new File(generated.getGenerationDirectory(), "__ws");
        ws.mkdirs();
        Files.write(new File(ws, "jeus-webservices-dd.xml").toPath(),
                "<jeus-webservices-dd xmlns='http://www.tmaxsoft.com/xml/ns/jeus'><ejb-context-path>ws</ejb-context-path></jeus-webservices-dd>".getBytes("UTF-8"));
        configuration = new DeploymentConfiguration(generated);
        // The descriptor value "ws" comes back as "/ws", with a leading slash added.
        assertEquals("/ws", configuration.getEJBContextPath(new SessionBeanInfo("UpperBean", UpperBean.class, generated.getModuleInfo())));
        // With no endpoint setting, the endpoint URL falls back to a slash plus the bean name,
        // here "/HelloBean".
        assertEquals("/HelloBean", configuration.getEJBEndpointURL(new SessionBeanInfo("HelloBean", HelloBean.class, generated.getModuleInfo())));
    }

    @Test
    public void publishedWsdlHasTheAddressThatServesTheBean() throws Exception {
        File published = temporaryFolder.newFolder();
        // Publishes the WSDL of description HelloBeanService as a file into `published`.
        EJB3Module module = module("<service><webservice-description-name>HelloBeanService</webservice-description-name><wsdl-publish><file-publish>"
                + "<file-publish-location>" + published + "</file-publish-location></file-publish></wsdl-publish></service>");
        JAXWSEJBWebServiceDeployer deployer = EJBModuleExample.deploy(module);
        try {
            // The file is named after the service HelloSvc, which `module` sets through
            // `wsdl-service`, not after the description name.
            String wsdl = new String(Files.readAllBytes(new File(published, "HelloSvc.wsdl").toPath()), "UTF-8");
            // With no context path configured, the address becomes the service name followed by
            // the bean name. A call to that same path must reach the bean.
            assertTrue(wsdl, wsdl.contains("<soap:address location=\"" + server + "/HelloSvc/HelloBean\"/>"));
            assertTrue(call("/HelloSvc/HelloBean", "sayHello", "x", null).contains("<return>Hello, x (POST /HelloSvc/HelloBean, call 1"));
        } finally {
            deployer.undeploy(module);
        }
    }

    @Test
    public void basicLoginGivesTheBeanItsCallerAndRefusesCallsWithoutCredentials() throws Exception {
        // Puts the endpoint under `/secure` and requires BASIC authentication.
        EJB3Module module = module("<ejb-context-path>secure</ejb-context-path><ejb-login-config><auth-method>BASIC</auth-method></ejb-login-config>");
        JAXWSEJBWebServiceDeployer deployer = EJBModuleExample.deploy(module);
        try {
            // The credentials are passed as "user:password". The bean's `caller` operation answers
            // with the argument and the caller's name.
            assertTrue(call("/secure/HelloBean", "caller", "x", "duke:secret").contains("<return>x is duke</return>"));
            String fault = call("/secure/HelloBean", "caller", "x", null);
            // Without credentials the call is refused with status 500 and the exact fault string
            // shown.
            assertTrue(fault, fault.startsWith("500 ") && fault.contains("<faultstring>[6101] [BASIC]</faultstring>"));
        } finally {
            deployer.undeploy(module);
        }
    }

    @Test
    public void wsdlFolderOfAModuleInAFolderWithASpaceOrPlusListsItsDocuments() throws Exception {
        // The folder name holds a space and a plus sign. Both are characters that URL encoding and
        // decoding can change, so the resource loader must still find the module's files.
        File folder = temporaryFolder.newFolder("ejb c++ module");
        new File(folder, "META-INF/wsdl").mkdirs();
        Files.write(new File(folder, "META-INF/wsdl/Hello.wsdl").toPath(), "<definitions/>".getBytes("UTF-8"));
        // The loader lists the one WSDL as a module-rooted path with a leading slash.
        assertEquals(Collections.singleton("/META-INF/wsdl/Hello.wsdl"),
                new EJBResourceLoader(new EJBModuleDeployer(folder)).getResourcePaths("/META-INF/wsdl/"));
    }

    /** A module of HelloBean whose port component names the service HelloSvc, with the server's webservices DD of the content. */
    private EJB3Module module(String dd) throws Exception {
        // The module holds only HelloBean's class and `webservices.xml`, so HelloBean is its only
        // bean.
        File folder = temporaryFolder.newFolder();
        copy("jeus/webservices/jaxws/example/ejb/HelloBean.class", folder);
        copy("META-INF/webservices.xml", folder);
        Path webservices = new File(folder, "META-INF/webservices.xml").toPath();
        // `String.replace` adds the `wsdl-service` element after every closing
        // `port-component-name`. Its prefix is bound to the namespace that `call` also uses.
        Files.write(webservices, new String(Files.readAllBytes(webservices), "UTF-8").replace("</port-component-name>",
                "</port-component-name><wsdl-service xmlns:h='http://ejb.example.jaxws.webservices.jeus/'>h:HelloSvc</wsdl-service>").getBytes("UTF-8"));
        // The given fragment becomes the whole content of the server descriptor's root element.
        // For example, an empty string yields a descriptor with no settings.
        Files.write(new File(folder, "META-INF/jeus-webservices-dd.xml").toPath(),
                ("<jeus-webservices-dd xmlns='http://www.tmaxsoft.com/xml/ns/jeus'>" + dd + "</jeus-webservices-dd>").getBytes("UTF-8"));
        return new EJB3Module(new EJBModuleDeployer(folder));
    }

    /** Copies an entry of the example module into the folder. */
    private static void copy(String entry, File folder) throws IOException {
        File target = new File(folder, entry);
        // Entries sit in nested folders, so the parent folders are made first.
        target.getParentFile().mkdirs();
        // `Files.copy` fails if the target already exists, so each entry can be copied only once
        // per folder.
        Files.copy(JAXWSEJBWebServiceDeployerTest.class.getResourceAsStream("/jaxws-ejb/" + entry), target.toPath());
    }

    /**
     * The body of the answer to a SOAP call with one argument and the Basic credentials where given, or the
     * status code and body when it is not 200.
     */
    private static String call(String path, String operation, String argument, String credentials) throws IOException {
        // The argument goes into the XML as it is, without escaping, so it must be plain text with
        // no markup characters.
        String answer = SoapHttpClient.request(server + path, SoapHttpClient.envelope("<ns:" + operation
                + " xmlns:ns='http://ejb.example.jaxws.webservices.jeus/'><arg0>" + argument + "</arg0></ns:" + operation + ">"), null, credentials);
        // Drops the four characters "200 " of a success answer. For example, "200 <S:Envelope…"
        // becomes "<S:Envelope…", while "404 Not Found" is returned unchanged.
        return answer.startsWith("200 ") ? answer.substring(4) : answer;
    }
}
