package jeus.webservices.jaxws.tools.generator;

import static jeus.webservices.jaxws.tools.WsitFiles.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jeus.webservices.jaxws.tools.util.WsToolsException;
import jeus.webservices.jaxws.tools.util.WsdlFileInfo;
import jeus.xml.binding.jeusDD.PolicyConfigType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.xml.ws.security.impl.policy.Constants;

public class GeneratorTest {
    private static final String UNNAMED_PORT = "<web-services-config xmlns='http://www.tmaxsoft.com/xml/ns/jeus'>"
            + "<policy><endpoint-policy-subject><rm-policy/><security-policy><sts-configuration><service-providers>"
            + "<service-provider><cert-alias>a</cert-alias></service-provider></service-providers></sts-configuration><keystore><keystore-file>"
            + "<alias>a</alias><keystore-password>p</keystore-password><keystore-filename>k.jks</keystore-filename>"
            + "</keystore-file></keystore></security-policy></endpoint-policy-subject></policy></web-services-config>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WsdlFileInfo wsdl() throws Exception {
        return new WsdlFileInfo(new File(resource("Hello.wsdl")));
    }

    @Test
    public void serverSideAdvertisesClientSideConfigures() throws Exception {
        List<PolicyConfigType> policies = policies(new String(Files.readAllBytes(
                new File(resource("policy.xml")).toPath()), "UTF-8"));
        String out = tmp.getRoot().getPath();
        new ServerSideGenerator(policies, wsdl(), out, "server.xml", null).generate(false);
        new ClientSideGenerator(policies, wsdl(), out).generate(false);

        File server = new File(out, "server.xml");
        assertEquals(1, assertions(server, BINDING, "RMAssertion"));
        assertEquals(1, assertions(server, BINDING, "SymmetricBinding"));
        assertEquals(1, elements(server, Constants.SUN_WSS_SECURITY_SERVER_POLICY_NS, "KeyStore"));
        File client = new File(out, "wsit-client.xml");
        assertEquals(0, assertions(client, BINDING, "RMAssertion"));
        assertEquals(0, assertions(client, BINDING, "SymmetricBinding"));
        assertEquals(1, assertions(client, BINDING, "UsingAddressing"));
        assertEquals(1, elements(client, Constants.SUN_WSS_SECURITY_CLIENT_POLICY_NS, "KeyStore"));
        assertTrue(new File(resource("Hello.wsdl")).exists());
    }

    @Test
    public void portNameComesFromConfigurationOrServiceClass() throws Exception {
        List<PolicyConfigType> policies = policies(UNNAMED_PORT);
        String out = tmp.getRoot().getPath();
        new ServerSideGenerator(policies, wsdl(), out, "server.xml", "com.x.Hello").generate(false);
        assertEquals(1, assertions(new File(out, "server.xml"), BINDING, "RMAssertion"));
        assertEquals(1, elements(new File(out, "server.xml"), Constants.SUN_TRUST_SERVER_SECURITY_POLICY_NS, "ServiceProvider"));

        try {
            new ServerSideGenerator(policies, wsdl(), out, "server.xml", "com.x.Other").generate(false);
            fail();
        } catch (WsToolsException e) {
            assertEquals("[ERROR] wrong portComponentWsdlName, 'OtherPort'.", e.getMessage());
        }
        try {
            new ClientSideGenerator(policies, wsdl(), out);
            fail();
        } catch (WsToolsException e) {
            assertEquals("[ERROR] You must specify 'port-component-name'.", e.getMessage());
        }
    }
}
