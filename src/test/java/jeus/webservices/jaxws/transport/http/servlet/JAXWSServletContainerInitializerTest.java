package jeus.webservices.jaxws.transport.http.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.xml.ws.handler.Handler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.xml.ws.transport.http.servlet.ServletAdapter;

import jeus.servlet.engine.Context;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.jaxws.example.WebModuleExample;
import jeus.webservices.jaxws.example.module.Echo;
import jeus.webservices.jaxws.example.module.EchoHandler;
import jeus.webservices.jaxws.example.module.Hello;
import jeus.webservices.jaxws.example.module.Upper;

public class JAXWSServletContainerInitializerTest {

    private static final String NS = "http://module.example.jaxws.webservices.jeus/";

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private static WebContainer container = WebContainer.getInstance();
    private static File module;
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        container.start("127.0.0.1", 0);
        InetSocketAddress address = container.getListenerAddress();
        server = "http://" + address.getHostString() + ":" + address.getPort();
        module = new File(JAXWSServletContainerInitializerTest.class.getResource("/jaxws-web").toURI());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        container.stop();
    }

    @Test
    public void servesTheModuleEndpointsOverHttpUntilUndeployed() throws Exception {
        Context context = WebModuleExample.deploy(container, module, "/app");
        assertTrue(post("/app/HelloService", envelope("<ns:sayHello xmlns:ns='" + NS + "'><arg0>x</arg0></ns:sayHello>")).contains("<return>Hello, x</return>"));
        assertTrue(post("/app/echo", envelope("<ns:echo xmlns:ns='" + NS + "'><arg0>hi</arg0></ns:echo>")).contains("<return>hi (handled by EchoHandler)</return>"));
        assertTrue(post("/app/UpperService", envelope("<u:upper xmlns:u='urn:upper'>shout</u:upper>")).contains(">SHOUT</upperResponse>"));
        assertTrue(get("/app/echo?wsdl").contains("<soap:address location=\"" + server + "/app/echo\"/>"));
        String fault = post("/app/HelloService", "not a SOAP message");
        assertTrue(fault, fault.startsWith("500 ") && fault.contains("<faultcode>S:Client</faultcode>"));

        int destroyed = Hello.destroyed;
        container.undeploy(context);
        assertEquals(destroyed + 1, Hello.destroyed);
        assertTrue(post("/app/HelloService", envelope("")).startsWith("404 "));
    }

    @Test
    public void declaredServletKeepsItsNameAndMappingWhileAnnotatedClassesGetServiceNamePatterns() throws Exception {
        Context context = WebModuleExample.deploy(container, module, "/patterns");
        try {
            assertEquals(WSServlet.class.getName(), context.getServletByName("Echo").getClassName());
            assertEquals(Arrays.asList("/echo"), context.getServletByName("Echo").getServletConfig().getUrlPatterns());
            assertNull(context.getServletByName(Echo.class.getName()));
            assertEquals(Arrays.asList("/HelloService"), context.getServletByName(Hello.class.getName()).getServletConfig().getUrlPatterns());
            assertEquals(Arrays.asList("/UpperService"), context.getServletByName(Upper.class.getName()).getServletConfig().getUrlPatterns());
        } finally {
            container.undeploy(context);
        }
    }

    @Test
    public void descriptorHandlersGoOnlyToTheirPort() throws Exception {
        Context context = WebModuleExample.deploy(container, module, "/handlers");
        try {
            Map<String, List<Handler>> handlers = new HashMap<String, List<Handler>>();
            for (ServletAdapter adapter : ((WSServletDelegate) context.getAttribute(WSServletDelegate.className)).adapters) {
                handlers.put(adapter.getName(), adapter.getEndpoint().getBinding().getHandlerChain());
            }
            assertEquals(1, handlers.get("Echo").size());
            assertTrue(handlers.get("Echo").get(0) instanceof EchoHandler);
            assertEquals(Collections.emptyList(), handlers.get(Hello.class.getName()));
        } finally {
            container.undeploy(context);
        }
    }

    @Test
    public void licenceIsCheckedOnlyWhenTheModuleHasEndpoints() throws Exception {
        JAXWSServletContainerInitializer initializer = new JAXWSServletContainerInitializer();
        Context empty = container.createContext(temporaryFolder.newFolder(), "/empty");
        initializer.onStartup(empty.getHandledClasses(JAXWSServletContainerInitializer.class), empty);
        assertNull(empty.getAttribute(WSServletContextListener.JAXWS_IMPLEMENTOR_CLASSES));

        Context context = container.createContext(module, "/refused");
        try {
            initializer.onStartup(context.getHandledClasses(JAXWSServletContainerInitializer.class), context);
        } catch (ServletException e) {
            assertTrue(e.getCause() instanceof SecurityException);
            assertNull(context.getAttribute(WSServletContextListener.JAXWS_IMPLEMENTOR_CLASSES));
            return;
        }
        throw new AssertionError("deployed without a licence");
    }

    private static String envelope(String body) {
        return "<S:Envelope xmlns:S='http://schemas.xmlsoap.org/soap/envelope/'><S:Body>" + body + "</S:Body></S:Envelope>";
    }

    /** The status code, a space and the body of the answer. */
    private static String post(String path, String message) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"\"");
        OutputStream out = connection.getOutputStream();
        out.write(message.getBytes("UTF-8"));
        out.close();
        return connection.getResponseCode() + " " + read(connection);
    }

    private static String get(String path) throws Exception {
        return read((HttpURLConnection) new URL(server + path).openConnection());
    }

    private static String read(HttpURLConnection connection) throws Exception {
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0;) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }
}
