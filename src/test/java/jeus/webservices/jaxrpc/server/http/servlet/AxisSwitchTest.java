package jeus.webservices.jaxrpc.server.http.servlet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jeus.servlet.engine.WebContainer;
import jeus.webservices.server.example.AxisWebModuleExample;

/** The Axis setting: web.xml's context-param decides; without it, the system property does. */
public class AxisSwitchTest {

    private static final String AXIS = "jeus.webservices.jaxrpc.axis";

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @After
    public void clearProperty() {
        System.clearProperty(AXIS);
    }

    @Test
    public void contextParamBeforeSystemProperty() throws Exception {
        System.setProperty(AXIS, "true");
        assertFalse(isAxis("<context-param><param-name>" + AXIS + "</param-name><param-value>false</param-value></context-param>"));
        assertTrue(isAxis(""));
        System.setProperty(AXIS, "false");
        assertTrue(isAxis("<context-param><param-name>" + AXIS + "</param-name><param-value>TRUE</param-value></context-param>"));
        System.clearProperty(AXIS);
        assertFalse(isAxis(""));
    }

    private boolean isAxis(String contextParams) throws Exception {
        File module = temporaryFolder.newFolder();
        new File(module, "WEB-INF").mkdir();
        Files.write(new File(module, "WEB-INF/web.xml").toPath(), ("<web-app xmlns='http://java.sun.com/xml/ns/j2ee' version='2.4'>"
                + contextParams + "</web-app>").getBytes("UTF-8"));
        return (Boolean) AxisWebModuleExample.step("isAxis").invoke(new JAXRPCServletContainerInitializer(),
                WebContainer.getInstance().createContext(module, "/switch"));
    }
}
