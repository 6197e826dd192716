package jeus.webservices.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.ejb.EJB3Module;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.SoapHttpClient;
import jeus.webservices.server.example.EjbEndpointExample;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example EJB module deployed in Axis mode (behind the licence check) and called over HTTP.
 */
public class EjbEndpointWebServiceDeployerTest {

    private static final String SAY_HELLO = "<ns:sayHello xmlns:ns=\"urn:Hello\"><String_1>x</String_1></ns:sayHello>";
    private static final String ADD = "<ns:add xmlns:ns=\"urn:Hello\"><int_1>2</int_1><int_2>3</int_2></ns:add>";

    private static String url;
    private static EJB3Module module;
    private static EjbEndpointWebServiceDeployer deployer;

    @BeforeClass
    public static void deploy() throws Exception {
        System.setProperty("jeus.webservices.jaxrpc.axis", "true");
        WebContainer.getInstance().start("127.0.0.1", 0);
        InetSocketAddress address = WebContainer.getInstance().getListenerAddress();
        url = "http://127.0.0.1:" + address.getPort() + "/ctx/Hello";
        redeploy();
    }

    private static void redeploy() throws Exception {
        module = new EJB3Module(new EJBModuleDeployer(new File("target/test-classes/axis-ejb")));
        deployer = EjbEndpointExample.deploy(module);
    }

    @AfterClass
    public static void undeploy() throws Exception {
        deployer.undeploy(module);
        WebContainer.getInstance().stop();
        System.clearProperty("jeus.webservices.jaxrpc.axis");
    }

    @Test
    public void theBeanAnswersThroughItsContainerAndSeesItsMessageContext() throws Exception {
        assertEquals("200 Hello, x (" + url + ", caller none)", post("\"urn:Hello/sayHello\"", SAY_HELLO, null));
        assertTrue(SoapHttpClient.request(url + "?wsdl", null, null, null).contains("<wsdl:operation name=\"sayHello\""));
    }

    @Test
    public void theOperationIsNamedByTheSoapActionElseByTheFirstBodyElement() throws Exception {
        assertEquals("200 5", post("\"urn:Hello/add\"", ADD, null));
        assertEquals("200 5", post("\"\"", ADD, null));
        String fault = post(null, "<ns:goodbye xmlns:ns=\"urn:Hello\"/>", null);
        assertTrue(fault, fault.startsWith("500 ") && fault.contains("faultstring"));
    }

    /** The port component's handler marks the answer and refuses a request that has its mark. */
    @Test
    public void thePortComponentHandlerRunsOnRequestAndResponse() throws Exception {
        assertTrue(SoapHttpClient.request(url, SoapHttpClient.envelope(ADD), null, null).contains("<h:handled "));
        String fault = SoapHttpClient.request(url, SoapHttpClient.envelope(ADD).replace("<S:Body>", AxisWebEndpointTest.MARK.replace("moved", "handled")), null, null);
        assertTrue(fault, fault.startsWith("500 ") && fault.contains(":Client</faultcode><faultstring>already handled</faultstring>"));
    }

    @Test
    public void thePublishedWsdlCarriesTheEndpointUrlAndItsImportsAreServed() throws Exception {
        assertTrue(SoapHttpClient.request(url.replace("Hello", "_published_wsdl_dir_/HelloService.wsdl"), null, null, null).contains("location=\"" + url + "\""));
        assertTrue(SoapHttpClient.request(url.replace("Hello", "_published_wsdl_dir_/xsd/HelloTypes.xsd"), null, null, null).contains("urn:HelloTypes"));
    }

    @Test
    public void basicCredentialsLogTheCallerInForTheCall() throws Exception {
        assertEquals("200 Hello, x (" + url + ", caller alice)", post(null, SAY_HELLO, "alice:secret"));
    }

    @Test
    public void undeployDestroysAndUnregistersTheTies() throws Exception {
        deployer.undeploy(module);
        try {
            assertNull(EjbEndpointRegistry.getRegistry().getEjbEndpointTie("/ctx/Hello"));
            assertNull(EjbEndpointRegistry.getRegistry().getEjbEndpointWrapper("/ctx/Hello"));
            assertTrue(post(null, SAY_HELLO, null).startsWith("404 "));
        } finally {
            redeploy();
        }
    }

    /** The status and the text of the result element (the whole body for a fault). */
    private static String post(String soapAction, String body, String credentials) throws IOException {
        String response = SoapHttpClient.request(url, SoapHttpClient.envelope(body), soapAction, credentials);
        int result = response.indexOf("<result xmlns=\"\">");
        return result < 0 ? response : response.substring(0, response.indexOf(' ') + 1)
                + response.substring(result + "<result xmlns=\"\">".length(), response.indexOf("</result>"));
    }
}
