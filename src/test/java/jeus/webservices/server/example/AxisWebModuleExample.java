package jeus.webservices.server.example;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import javax.servlet.ServletException;

import jeus.servlet.engine.Context;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.jaxrpc.server.http.servlet.JAXRPCServletContainerInitializer;
import jeus.webservices.wsee.DeploymentConfiguration;
import jeus.xml.binding.webservicesHelper.WebservicesPair;

/**
 * The host's part for a web module with endpoints on the Axis engine: deploys the module folder
 * given on the command line into the stand-in web engine and serves it on 127.0.0.1 until Enter is
 * pressed. Arguments: module folder, [context path, default "/" + folder name], [port, default 0].
 */
public class AxisWebModuleExample {

    public static void main(String[] args) throws Exception {
        File folder = new File(args[0]);
        String contextPath = args.length > 1 ? args[1] : "/" + folder.getName();
        WebContainer container = WebContainer.getInstance();
        container.start("127.0.0.1", args.length > 2 ? Integer.parseInt(args[2]) : 0);
        Context context = deploy(container, folder, contextPath, false);
        InetSocketAddress address = container.getListenerAddress();
        System.out.println("Generated in " + context.getWebModuleDeployer().getGenerationDirectory());
        for (String url : ((WebservicesPair) context.getAttribute("jeus.ws.pair")).getEndpoints()) {
            System.out.println("Serving http://" + address.getHostString() + ":" + address.getPort() + contextPath + url);
        }
        System.out.println("Press Enter to undeploy and stop.");
        System.in.read();
        container.undeploy(context);
        container.stop();
    }

    /**
     * Runs JAXRPCServletContainerInitializer, whose licence check refuses (shown once), then its
     * steps after the check: the server's webservices DD and, with the Axis setting, the Axis
     * deployment; then starts and serves the context.
     */
    public static Context deploy(WebContainer container, File folder, String contextPath, boolean fastDeploy) throws Exception {
        Context context = container.createContext(folder, contextPath);
        context.getWebModuleDeployer().setFastDeploy(fastDeploy);
        context.getWebModuleDeployer().setKeepGenerated(true);
        JAXRPCServletContainerInitializer initializer = new JAXRPCServletContainerInitializer();
        try {
            initializer.onStartup(null, context);
        } catch (ServletException e) {
            System.out.println("Refused: " + e.getCause());
        }
        DeploymentConfiguration.writeJeusWebservicesDD(context.getWebModuleDeployer());
        boolean axis = (Boolean) step("isAxis").invoke(initializer, context);
        step(axis ? "deployAxisWebServices" : "deployJAXRPCWebServices").invoke(initializer, context);
        container.deploy(context);
        return context;
    }

    /** Calls a private step of the initializer on the context, throwing what the step throws. */
    public static void call(String name, Context context) throws Exception {
        try {
            step(name).invoke(new JAXRPCServletContainerInitializer(), context);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    /** A private step of the initializer, taking the context. */
    public static Method step(String name) throws NoSuchMethodException {
        Method step = JAXRPCServletContainerInitializer.class.getDeclaredMethod(name, Context.class);
        step.setAccessible(true);
        return step;
    }
}
