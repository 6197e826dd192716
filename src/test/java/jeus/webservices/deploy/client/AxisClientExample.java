package jeus.webservices.deploy.client;

import com.tmax.axis.client.Call;
import com.tmax.axis.client.Service;
import com.tmax.axis.encoding.XMLType;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;

import javax.naming.InitialContext;
import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import jeus.webservices.jaxrpc.example.ClientModuleExample;
import jeus.servlet.engine.Context;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.client.async.IAsyncCallback;
import jeus.webservices.client.async.IAsyncResult;
import jeus.webservices.client.async.impl.AsyncCall;
import jeus.webservices.client.async.impl.AsyncResult;
import jeus.webservices.server.example.AxisWebModuleExample;

/**
 * The host's part for a client module with an Axis-mode service-ref: serves the Axis web module
 * axis-web at /calc on 127.0.0.1, deploys the client module axis-client (its web.xml's service-ref
 * names the endpoint's WSDL, copied from the endpoint's ?wsdl, and mapping file) at /client, looks the service-ref up and calls the
 * endpoint through the generated stub, then asynchronously.
 * <p>
 * The client module is deployed as ClientModuleExample does it: the JAX-RPC initializer's licence
 * check refuses (shown), then its service-ref step runs; the module's context-param selects Axis.
 */
public class AxisClientExample {

    public static void main(String[] args) throws Exception {
        WebContainer container = WebContainer.getInstance();
        container.start("127.0.0.1", 0);
        try {
            AxisWebModuleExample.deploy(container, new File(AxisClientExample.class.getResource("/axis-web").toURI()), "/calc", false);
            String endpoint = "http://127.0.0.1:" + container.getListenerAddress().getPort() + "/calc/calc";
            File clientModule = new File(AxisClientExample.class.getResource("/axis-client").toURI());
            copyPublishedWsdl(endpoint, clientModule);
            Context client = ClientModuleExample.deploy(container, clientModule, "/client");
            File classes = new File(client.getWebModuleDeployer().getGenerationDirectory(), "classes/jeus/webservices/server/example/module");
            System.out.println("Generated: " + String.join(" ", new java.util.TreeSet<String>(java.util.Arrays.asList(classes.list()))));

            Thread.currentThread().setContextClassLoader(client.getContextLoader());
            Service service = (Service) new InitialContext().lookup("java:comp/env/service/Calc");
            Object port = service.getClass().getMethod("getCalculator", URL.class).invoke(service, new URL(endpoint));
            Method sum = port.getClass().getMethod("sum", int.class, int.class);
            System.out.println("lookup: " + service.getClass().getName() + ", sum(2, 3) = " + sum.invoke(port, 2, 3));

            for (String operation : new String[] { "add", "subtract" }) {
                final CountDownLatch called = new CountDownLatch(1);
                AsyncResult result = new AsyncCall(addCall(service, endpoint, operation), new IAsyncCallback() {
                    public void onCompletion(IAsyncResult result) {
                        System.out.println("callback: completed " + result.isCompleted() + ", state " + result.getAsyncState());
                        called.countDown();
                    }
                }, operation).invoke(new Object[] { 4, 5 });
                result.waitFor(30000);
                called.await();
                System.out.println(operation + ": " + (result.getException() == null ? "response " + result.getResponse() : "exception " + result.getException().getCause()));
            }
        } finally {
            container.stop();
        }
    }

    /** The client module holds the WSDL that the endpoint publishes (with its address). */
    public static void copyPublishedWsdl(String endpoint, File clientModule) throws Exception {
        File wsdl = new File(clientModule, "WEB-INF/wsdl/Calc.wsdl");
        wsdl.getParentFile().mkdirs();
        InputStream in = new URL(endpoint + "?wsdl").openStream();
        try {
            Files.copy(in, wsdl.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
    }

    /** A call of the rpc/literal operation "add" (a, b: int) of the port, or of another name. */
    static Call addCall(Service service, String endpoint, String operation) throws Exception {
        Call call = (Call) service.createCall();
        call.setTargetEndpointAddress(endpoint);
        call.setOperationName(new QName("urn:calc", operation));
        call.setOperationUse("literal");
        call.addParameter("a", XMLType.XSD_INT, ParameterMode.IN);
        call.addParameter("b", XMLType.XSD_INT, ParameterMode.IN);
        call.setReturnType(XMLType.XSD_INT);
        return call;
    }
}
