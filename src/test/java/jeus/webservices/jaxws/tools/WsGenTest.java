package jeus.webservices.jaxws.tools;

import static jeus.webservices.jaxws.tools.WsitFiles.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import jeus.webservices.jaxws.wscompile.WsgenTool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WsGenTest {
    private static final String WSIT = "wsit-" + Hello.class.getName() + ".xml";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String[] args(File out, String... more) throws Exception {
        String classes = new File(Hello.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String[] args = { "-cp", classes, "-d", out.getPath() };
        String[] all = new String[args.length + more.length];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(more, 0, all, args.length, more.length);
        return all;
    }

    /** Writes a WSDL without HelloPort, under each name. */
    private static void otherWsdl(File dir, String... names) throws Exception {
        for (String name : names)
            Files.write(new File(dir, name).toPath(), "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'/>".getBytes("UTF-8"));
    }

    @Test
    public void wsgenWritesPolicyOfEachSubjectAndDeletesWsdl() throws Exception {
        File out = tmp.newFolder();
        // the policy step reads the WSDL of this run, not another in the folder
        otherWsdl(out, "A.wsdl", "Z.wsdl");
        new WsGen().run(args(out, "-policy", resource("policy.xml"), Hello.class.getName()));

        File wsit = new File(out, WSIT);
        assertEquals(1, assertions(wsit, BINDING, "UsingAddressing"));
        assertEquals(1, assertions(wsit, BINDING, "RMAssertion"));
        assertEquals(1, assertions(wsit, BINDING, "SymmetricBinding"));
        assertEquals(1, assertions(wsit, BINDING, "Wss11"));
        assertEquals(1, assertions(wsit, BINDING, "KeyStore"));
        // tx-conf defaults to required
        assertEquals(1, assertions(wsit, OPERATION, "ATAssertion"));
        assertEquals(1, assertions(wsit, OPERATION, "ATAlwaysCapability"));
        assertFalse(new File(out, "HelloService.wsdl").exists());
    }

    @Test
    public void wsgenToolWritesWsitFileIntoResourceDir() throws Exception {
        File out = tmp.newFolder();
        File res = tmp.newFolder();
        otherWsdl(res, "A.wsdl", "Z.wsdl");
        assertTrue(new WsgenTool(System.out).run(args(out, "-r", res.getPath(), "-policy", resource("policy.xml"),
                Hello.class.getName())));

        assertEquals(1, assertions(new File(res, WSIT), BINDING, "SymmetricBinding"));
        assertFalse(new File(res, "HelloService.wsdl").exists());
    }

    @Test
    public void policyOptionAndRootAreChecked() throws Exception {
        File out = tmp.newFolder();
        new WsGen().run(args(out, "-policy", "policy.txt", Hello.class.getName()));
        assertEquals(0, out.list().length);

        File other = new File(tmp.getRoot(), "other.xml");
        otherWsdl(tmp.getRoot(), other.getName());
        new WsGen().run(args(out, "-wsdl", "-policy", other.getPath(), Hello.class.getName()));
        assertTrue(new File(out, "HelloService.wsdl").exists());
        assertFalse(new File(out, WSIT).exists());
    }
}
