package jeus.webservices.jaxws.tools;

import static jeus.webservices.jaxws.tools.WsitFiles.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import jeus.webservices.jaxws.wscompile.WsimportTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.xml.ws.security.impl.policy.Constants;

public class WsImportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Compiles the client in out and calls its service's default constructor, which reads the WSDL it names. */
    private static void newService(File out) throws Exception {
        List<String> javac = new ArrayList<>();
        Files.walk(out.toPath()).filter(p -> p.toString().endsWith(".java")).forEach(p -> javac.add(p.toString()));
        javac.add("-d");
        javac.add(out.getPath());
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])));
        new URLClassLoader(new URL[] { out.toURI().toURL() }).loadClass("com.x.HelloService").newInstance();
    }

    @Test
    public void wsimportWritesServerAndClientPolicies() throws Exception {
        File out = tmp.newFolder();
        new WsImport().run(new String[] { "-d", out.getPath(), "-keep", "-Xnocompile", "-policy",
                resource("policy.xml"), resource("Hello.wsdl") });

        assertTrue(new File(out, "com/x/HelloService.java").exists());
        File server = new File(out, "Hello-policy.wsdl");
        assertEquals(1, assertions(server, BINDING, "RMAssertion"));
        assertEquals(1, elements(server, Constants.SUN_WSS_SECURITY_SERVER_POLICY_NS, "KeyStore"));
        File client = new File(out, "wsit-client.xml");
        assertEquals(1, elements(client, Constants.SUN_WSS_SECURITY_CLIENT_POLICY_NS, "KeyStore"));
        assertEquals(0, assertions(client, BINDING, "RMAssertion"));
    }

    @Test
    public void proxyAndWsdlVersionOptionsKeepTheUsersWsdl() throws Exception {
        File out = tmp.newFolder();
        File wsdl = new File(tmp.getRoot(), "Hello.wsdl");
        Files.copy(new File(resource("Hello.wsdl")).toPath(), wsdl.toPath());
        new WsImport().run(new String[] { "-d", out.getPath(), "-Xnocompile", "-httpproxy:127.0.0.1:3128",
                "-wsdlVersion", "2.1", wsdl.getPath() });

        assertTrue(new File(out, "com/x/HelloService.java").exists());
        assertTrue(wsdl.exists());

        File out20 = tmp.newFolder();
        new WsImport().run(new String[] { "-d", out20.getPath(), "-Xnocompile", "-wsdlVersion", "2.0",
                resource("Hello20.wsdl") });
        newService(out20);
    }

    @Test
    public void wsimportToolReadsWsdl20() throws Exception {
        File out = tmp.newFolder();
        assertTrue(new WsimportTool(System.out).run(new String[] { "-d", out.getPath(), "-Xnocompile",
                "-wsdlVersion", "2.0", "-policy", resource("policy.xml"), resource("Hello20.wsdl") }));

        assertTrue(new File(out, "com/x/Hello.java").exists());
        assertEquals(1, assertions(new File(out, "Hello20-wsdl11-policy.wsdl"), BINDING, "SymmetricBinding"));
        assertEquals(1, assertions(new File(out, "wsit-client.xml"), BINDING, "KeyStore"));
        newService(out);

        // a document that does not convert is read as it is, and the user's file stays
        File wsdl = new File(tmp.getRoot(), "Hello.wsdl");
        Files.copy(new File(resource("Hello.wsdl")).toPath(), wsdl.toPath());
        new WsimportTool(System.out).run(new String[] { "-d", tmp.newFolder().getPath(), "-wsdlVersion", "2.0",
                wsdl.getPath() });
        assertTrue(wsdl.exists());
    }
}
