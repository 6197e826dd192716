/*
 * Checks that wsgen and wsimport option parsing refuses bad `-policy` and `-wsdlVersion` input and
 * accepts one policy file with one WSDL.
 */
package jeus.webservices.jaxws.wscompile;

import static jeus.webservices.jaxws.tools.WsitFiles.resource;
import static org.junit.Assert.*;

import org.junit.Test;

import com.sun.tools.ws.wscompile.BadCommandLineException;

public class OptionsTest {

    /**
     * wsimport options are also validated after parsing. `fail()` throws `AssertionError`, not
     * `BadCommandLineException`, so any accepted arguments fail the test.
     */
    private void assertRefused(com.sun.tools.ws.wscompile.Options options, String... args) {
        try {
            options.parseArguments(args);
            if (options instanceof WsimportOptions) {
                ((WsimportOptions) options).validate();
            }
            fail();
        } catch (BadCommandLineException expected) {
        }
    }

    @Test
    public void optionErrors() throws Exception {
        // Refused cases: a policy file that does not exist, `-policy` with no value, WSDL version
        // "3.0", and one policy given with two WSDL files.
        assertRefused(new WsgenOptions(), "-policy", "missing.xml", "com.x.Hello");
        assertRefused(new WsgenOptions(), "com.x.Hello", "-policy");
        assertRefused(new WsimportOptions(), "-wsdlVersion", "3.0", resource("Hello.wsdl"));
        assertRefused(new WsimportOptions(), "-policy", resource("policy.xml"), resource("Hello.wsdl"),
                resource("Hello20.wsdl"));

        WsimportOptions options = new WsimportOptions();
        // One policy with one WSDL passes validation, and the policy file keeps the path given.
        options.parseArguments(new String[] { "-policy", resource("policy.xml"), resource("Hello.wsdl") });
        options.validate();
        assertEquals(resource("policy.xml"), options.policyConfigFile.getPath());
    }
}
