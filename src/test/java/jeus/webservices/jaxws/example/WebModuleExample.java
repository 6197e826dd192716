package jeus.webservices.jaxws.example;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Set;

import javax.servlet.ServletException;

import jeus.server.Server;
import jeus.servlet.engine.Context;
import jeus.servlet.engine.ServletWrapper;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.jaxws.transport.http.servlet.JAXWSServletContainerInitializer;
import jeus.webservices.server.example.AxisWebModuleExample;
import jeus.webservices.wsee.DeploymentConfiguration;

/**
 * The host's part for a web module with JAX-WS or JAX-RPC endpoints: deploys the module folder given on the
 * command line into the stand-in web engine and serves it on 127.0.0.1 until Enter is pressed.
 * Arguments: module folder, [context path, default "/" + folder name], [port, default 0: a free one].
 */
public class WebModuleExample {

    public static void main(String[] args) throws Exception {
        File folder = new File(args[0]);
        String contextPath = args.length > 1 ? args[1] : "/" + folder.getName();
        WebContainer container = WebContainer.getInstance();
        container.start("127.0.0.1", args.length > 2 ? Integer.parseInt(args[2]) : 0);
        Context context = deploy(container, folder, contextPath);
        InetSocketAddress address = container.getListenerAddress();
        for (ServletWrapper wrapper : context.getServletWrappers()) {
            for (Object pattern : wrapper.getServletConfig().getUrlPatterns()) {
                System.out.println("Serving http://" + address.getHostString() + ":" + address.getPort() + contextPath + pattern);
            }
        }
        System.out.println("Generation folder: " + context.getWebModuleDeployer().getGenerationDirectory());
        System.out.println("Press Enter to undeploy and stop.");
        System.in.read();
        container.undeploy(context);
        container.stop();
    }

    /**
     * Runs the module's container initializers, whose licence check refuses (shown once), then
     * calls the JAX-WS and JAX-RPC initializers' steps after the check and starts and serves the context.
     */
    public static Context deploy(WebContainer container, File folder, String contextPath) throws Exception {
        Server.boot();
        Context context = container.createContext(folder, contextPath);
        try {
            context.startup();
        } catch (ServletException e) {
            System.out.println("Refused: " + e.getCause());
        }
        if (DeploymentConfiguration.isWebServiceDescriptorPresent(context.getWebModuleDeployer())) {
            deployJAXRPC(context);
        }
        Method deployStep = JAXWSServletContainerInitializer.class.getDeclaredMethod("deployJAXWSWebServices", Set.class, Context.class);
        deployStep.setAccessible(true);
        deployStep.invoke(new JAXWSServletContainerInitializer(), context.getHandledClasses(JAXWSServletContainerInitializer.class), context);
        container.deploy(context);
        return context;
    }

    /**
     * The JAX-RPC initializer's steps after its licence check, with no Axis setting: the server's
     * webservices DD, then its deployment of the module's ports (ties and the listener that serves them).
     */
    private static void deployJAXRPC(Context context) throws Exception {
        DeploymentConfiguration.writeJeusWebservicesDD(context.getWebModuleDeployer());
        AxisWebModuleExample.call("deployJAXRPCWebServices", context);
    }
}
