/*
 * Builds a ServiceReference from the service-client in axis-client/service-client.xml and checks
 * what ClientWsddEngineConfiguration makes of it. Calls through its ports reach an EchoServer,
 * including TokenPort, whose security handlers the server checks. Each secured port's request and
 * response flows hold WS-Security handlers whose actions and parameters follow the service-client.
 * A last test checks that a factory given a bare WSDDService yields the J2SE client configuration
 * with an HTTP URL connection sender, and that a factory from an unrelated object is null.
 */
package jeus.webservices.ext.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tmax.axis.EngineConfiguration;
import com.tmax.axis.SimpleTargetedChain;
import com.tmax.axis.client.Call;
import com.tmax.axis.client.Service;
import com.tmax.axis.constants.Use;
import com.tmax.axis.deployment.wsdd.WSDDDeployment;
import com.tmax.axis.deployment.wsdd.WSDDHandler;
import com.tmax.axis.deployment.wsdd.WSDDService;

import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import jeus.webservices.client.EchoServer;
import jeus.webservices.descriptor.jeusdd.client.ServiceClient;
import jeus.webservices.ext.transport.http.HttpURLConnectionSender;
import jeus.webservices.naming.ServiceReference;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.ServiceClientType;

import org.junit.Test;

public class ClientWsddEngineConfigurationTest {

    /**
     * Each call unmarshals the resource file again, so every test works on its own reference.
     */
    private static ServiceReference reference() throws Exception {
        JAXBElement<ServiceClientType> serviceClient = JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller().unmarshal(
                new StreamSource(ClientWsddEngineConfigurationTest.class.getResourceAsStream("/axis-client/service-client.xml")), ServiceClientType.class);
        // The reference gets the plain javax.xml.rpc.Service interface name and an empty map of
        // operation uses.
        return new ServiceReference("javax.xml.rpc.Service", null, new ServiceClient(serviceClient.getValue()), new HashMap<String, Use>());
    }

    @Test
    public void callGoesThroughThePortService() throws Exception {
        EchoServer server = EchoServer.start();
        try {
            // The Service is built straight on the configuration, without a generated locator.
            Service service = new Service(new ClientWsddEngineConfiguration(reference()));
            // The port QName picks the deployment's service for EchoPort, which
            // getService("EchoPort") then finds in the engine.
            Call call = (Call) service.createCall(new QName("urn:echo", "EchoPort"), "echo");
            call.setTargetEndpointAddress(server.getURL());
            assertEquals("echo:hi", call.invoke(new Object[] { "hi" }));
            assertNotNull(service.getEngine().getService("EchoPort"));
            // The secured port's handlers send the UsernameToken and the Timestamp that the server checks.
            call = (Call) service.createCall(new QName("urn:echo", "TokenPort"), "echo");
            // The secured port's address is the server URL with EchoPort swapped for TokenPort.
            call.setTargetEndpointAddress(server.getURL().replace("EchoPort", "TokenPort"));
            // The call's password is what the UsernameToken handler sends.
            call.setPassword("secret");
            assertEquals("echo:hi", call.invoke(new Object[] { "hi" }));
        } finally {
            server.stop();
        }
    }

    private static String action(WSDDHandler handler) {
        return (String) handler.getParameter("action");
    }

    @Test
    public void requestFlowFollowsTheActionList() throws Exception {
        // getDeployment exposes the WSDD built from the reference without creating a Service.
        WSDDDeployment deployment = new ClientWsddEngineConfiguration(reference()).getDeployment();
        WSDDService signed = deployment.getWSDDService(new QName("urn:echo", "SignedPort"));
        List<?> request = signed.getRequestFlow().getHandlers();
        // SignedPort's action list repeats Signature, so each action gets its own handler, in list
        // order: Timestamp, Signature, Encrypt, Signature.
        assertEquals(4, request.size());
        WSDDHandler timestamp = (WSDDHandler) request.get(0);
        WSDDHandler firstSignature = (WSDDHandler) request.get(1);
        WSDDHandler encryption = (WSDDHandler) request.get(2);
        WSDDHandler lastSignature = (WSDDHandler) request.get(3);
        // Each handler but the last has "NoSerialization" added to its action.
        assertEquals("Timestamp NoSerialization", action(timestamp));
        assertEquals("60", timestamp.getParameter("timeToLive"));
        assertEquals("Signature NoSerialization", action(firstSignature));
        assertEquals("DirectReference", firstSignature.getParameter("signatureKeyIdentifier"));
        assertEquals("secret", firstSignature.getParameter("sigKeystorePassword"));
        assertEquals("Encrypt NoSerialization", action(encryption));
        assertEquals("bob", encryption.getParameter("encryptionUser"));
        assertEquals("AES_128", encryption.getParameter("encryptionSymAlgorithm"));
        // Only the first signature handler carries the keystore password; the encryption handler
        // has none.
        assertNull(encryption.getParameter("encKeystorePassword"));
        assertEquals("Signature", action(lastSignature));
        assertEquals("Timestamp", lastSignature.getParameter("signatureParts"));
        assertNull(lastSignature.getParameter("sigKeystorePassword"));
        // The last handler's type names the WSDoAllSender class.
        assertEquals("com.tmax.ws.axis.security.WSDoAllSender", lastSignature.getType().getLocalPart());
        assertEquals("alice", lastSignature.getParameter("user"));

        // Encrypted keystore passwords cannot be decrypted here: they stay unset.
        List<?> response = signed.getResponseFlow().getHandlers();
        // The response needs no repeated action, so a single receiving handler carries both
        // Timestamp and Encrypt.
        assertEquals(1, response.size());
        WSDDHandler receiver = (WSDDHandler) response.get(0);
        assertEquals("Timestamp Encrypt", action(receiver));
        assertEquals("JKS", receiver.getParameter("decKeyType"));
        assertNull(receiver.getParameter("decKeystorePassword"));
        assertNull(receiver.getParameter("sigKeystorePassword"));

        // Without a repeated action one handler carries them all; no password type is set.
        List<?> token = deployment.getWSDDService(new QName("urn:echo", "TokenPort")).getRequestFlow().getHandlers();
        assertEquals(1, token.size());
        assertEquals("UsernameToken Timestamp", action((WSDDHandler) token.get(0)));
        assertEquals("Nonce Created", ((WSDDHandler) token.get(0)).getParameter("addUTElements"));
        assertNull(((WSDDHandler) token.get(0)).getParameter("passwordType"));
        // EchoPort has no security, so it gets no request flow at all (null, not an empty flow).
        assertNull(deployment.getWSDDService(new QName("urn:echo", "EchoPort")).getRequestFlow());
    }

    @Test
    public void plainClientGetsTheJ2seConfiguration() throws Exception {
        // Given a WSDDService, the factory's client configuration is the J2SE variant.
        EngineConfiguration config = WebservicesEngineConfigurationFactory.newFactory(new WSDDService()).getClientEngineConfig();
        assertTrue(config instanceof J2seClientWsddEngineConfiguration);
        SimpleTargetedChain http = (SimpleTargetedChain) new Service(config).getEngine().getTransport("http");
        // The http transport's pivot handler is the HttpURLConnectionSender, so HTTP calls go
        // through it.
        assertTrue(http.getPivotHandler() instanceof HttpURLConnectionSender);
        assertNull(WebservicesEngineConfigurationFactory.newFactory("neither a tie nor a reference"));
    }
}
