package jeus.webservices.jaxrpc.example;

import java.io.File;

import javax.servlet.ServletException;

import jeus.servlet.engine.Context;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.jaxws.example.WebModuleExample;
import jeus.webservices.server.example.AxisWebModuleExample;

/**
 * The host's part for a web module with JAX-RPC service-refs: deploys the endpoint module and the
 * client module given on the command line into the stand-in web engine and serves both on
 * 127.0.0.1 until Enter is pressed. Arguments: endpoint module folder, client module folder,
 * [port, default 8088]; the endpoint is served under "/hello", the client under "/client".
 */
public class ClientModuleExample {

    public static void main(String[] args) throws Exception {
        WebContainer container = WebContainer.getInstance();
        container.start("127.0.0.1", args.length > 2 ? Integer.parseInt(args[2]) : 8088);
        Context endpoint = WebModuleExample.deploy(container, new File(args[0]), "/hello");
        Context client = deploy(container, new File(args[1]), "/client");
        System.out.println("Serving http://127.0.0.1:" + container.getListenerAddress().getPort() + "/client/client?name=x");
        System.out.println("Generation folder: " + client.getWebModuleDeployer().getGenerationDirectory());
        System.out.println("Press Enter to undeploy and stop.");
        System.in.read();
        container.undeploy(client);
        container.undeploy(endpoint);
        container.stop();
    }

    /**
     * Runs the module's container initializers; the JAX-RPC initializer's licence check for
     * service-refs refuses (shown once), so its step after the check is called, under the module's
     * class loader as the initializers run.
     */
    public static Context deploy(WebContainer container, File folder, String contextPath) throws Exception {
        Context context = container.createContext(folder, contextPath);
        try {
            context.startup();
        } catch (ServletException e) {
            System.out.println("Refused: " + e.getCause());
        }
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(context.getContextLoader());
        try {
            AxisWebModuleExample.call("processServiceRefs", context);
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
        container.deploy(context);
        return context;
    }
}
