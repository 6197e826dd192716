package jeus.webservices.jaxrpc.server.http.servlet;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jeus.servlet.engine.Context;

/**
 * Gives the RI's servlet the endpoints of the web module while the module runs, built from its
 * descriptors instead of the RI's runtime file.
 */
public class JAXRPCContextListener implements ServletContextListener {

    public static final String className = JAXRPCContextListener.class.getName();

    public void contextInitialized(ServletContextEvent event) {
        Context context = (Context) event.getServletContext();
        context.setAttribute(com.sun.xml.rpc.server.http.JAXRPCServlet.JAXRPC_RI_RUNTIME_INFO,
                new JAXRPCServletRuntimeInfoProcessor(context).process());
    }

    public void contextDestroyed(ServletContextEvent event) {
        event.getServletContext().removeAttribute(com.sun.xml.rpc.server.http.JAXRPCServlet.JAXRPC_RI_RUNTIME_INFO);
    }
}
