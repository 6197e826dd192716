/*
 * Deploys the axis-web endpoint, then deploys the axis-client web module twice: first with its
 * WSDL binding literal, then with that WSDL rewritten to encoded. Each pass checks that the
 * binding stub was generated and that the JNDI lookup of service/Calc returns the generated
 * locator configured by ClientWsddEngineConfiguration. It also checks that divide(1, 0) through
 * the port raises DivideFault with its reason. The thread's context class loader is the client
 * module's loader during the lookup and the call, and is put back before each deploy and at the
 * end.
 */
package jeus.webservices.deploy.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tmax.axis.client.Service;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.naming.InitialContext;

import jeus.webservices.SoapHttpClient;
import jeus.webservices.jaxrpc.example.ClientModuleExample;
import jeus.servlet.engine.Context;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.ext.configuration.ClientWsddEngineConfiguration;
import jeus.webservices.server.example.AxisWebModuleExample;
import jeus.webservices.server.example.module.Calculator;
import jeus.webservices.server.example.module.DivideFault;

import org.junit.Test;

public class WebContainerWSStubGeneratorTest {

    @Test
    public void serviceRefGetsItsClientClassesAndLooksUpTheLocator() throws Exception {
        File module = new File(getClass().getResource("/axis-client").toURI());
        File wsdl = new File(module, "WEB-INF/wsdl/Calc.wsdl");
        wsdl.getParentFile().mkdirs();
        String source = new String(Files.readAllBytes(new File(getClass().getResource("/axis-web/WEB-INF/wsdl/Calc.wsdl").toURI()).toPath()), StandardCharsets.UTF_8);
        // The port is reached through the endpoint URL passed to getCalculator, so the WSDL copy
        // only needs some valid address.
        Files.write(wsdl.toPath(), source.replace("REPLACE_WITH_ACTUAL_URL", "http://127.0.0.1:1/calc/calc").getBytes(StandardCharsets.UTF_8));

        WebContainer container = WebContainer.getInstance();
        // The endpoint is the base URL returned by SoapHttpClient.start followed by axis-web's
        // context path and service path.
        String endpoint = SoapHttpClient.start(container) + "/calc/calc";
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        try {
            AxisWebModuleExample.deploy(container, new File(getClass().getResource("/axis-web").toURI()), "/calc", false);
            // The port's rpc binding literal, then encoded: its service takes the binding's use, by which the fault is read.
            String encoded = "use=\"encoded\" encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"";
            for (String contextPath : new String[] {"/client", "/encoded"}) {
                // Put back before each deploy, so the second deployment does not run under the
                // first client module's loader.
                Thread.currentThread().setContextClassLoader(previous);
                Context client = ClientModuleExample.deploy(container, module, contextPath);
                File classes = new File(client.getWebModuleDeployer().getGenerationDirectory(), "classes/jeus/webservices/server/example/module");
                assertTrue(new File(classes, "CalcBindingStub.class").isFile());

                Thread.currentThread().setContextClassLoader(client.getContextLoader());
                Service service = (Service) new InitialContext().lookup("java:comp/env/service/Calc");
                assertEquals("jeus.webservices.server.example.module.CalcLocatorServiceLocator", service.getClass().getName());
                // The locator's engine takes its deployment from ClientWsddEngineConfiguration,
                // built from the service-ref's client data.
                assertTrue(service.getEngine().getConfig() instanceof ClientWsddEngineConfiguration);
                // getCalculator(URL) is called by reflection because the locator class is
                // generated at deploy time; its result is cast to the Calculator interface.
                Calculator port = (Calculator) service.getClass().getMethod("getCalculator", URL.class).invoke(service, new URL(endpoint));
                try {
                    port.divide(1, 0);
                    fail();
                } catch (DivideFault expected) {
                    // The fault's reason must come back intact under both literal and encoded use,
                    // since the fault is read by the binding's use.
                    assertEquals("division of 1 by zero", expected.getReason());
                }
                // After the literal pass, the operation's body use and the divideFault fault use
                // are both rewritten to encoded, so the /encoded deployment reads the encoded
                // binding from the same file.
                Files.write(wsdl.toPath(), new String(Files.readAllBytes(wsdl.toPath()), StandardCharsets.UTF_8).replace("use=\"literal\" namespace", encoded + " namespace")
                        .replace("\"divideFault\" use=\"literal\"", "\"divideFault\" " + encoded).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            // The container is stopped only after the loader is restored, so later tests start
            // from the thread's original loader.
            Thread.currentThread().setContextClassLoader(previous);
            container.stop();
        }
    }
}
