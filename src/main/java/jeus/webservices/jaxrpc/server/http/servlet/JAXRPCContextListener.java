package jeus.webservices.jaxrpc.server.http.servlet;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import com.sun.xml.rpc.server.http.JAXRPCRuntimeInfo;
import com.sun.xml.rpc.server.http.RuntimeEndpointInfo;

import jeus.servlet.engine.Context;
import jeus.webservices.deploy.service.IncompleteServiceRefRegistry;
import jeus.webservices.jaxrpc.server.ServerUtil;

/**
 * Gives the RI's servlet the endpoints of the web module while the module runs, built from its
 * descriptors instead of the RI's runtime file.
 */
public class JAXRPCContextListener implements ServletContextListener {

    public static final String className = JAXRPCContextListener.class.getName();

    public void contextInitialized(ServletContextEvent event) {
        Context context = (Context) event.getServletContext();
        JAXRPCRuntimeInfo info = new JAXRPCServletRuntimeInfoProcessor(context).process();
        context.setAttribute(com.sun.xml.rpc.server.http.JAXRPCServlet.JAXRPC_RI_RUNTIME_INFO, info);
        // Service references that link these ports are completed with their published addresses.
        String baseAddress = "http://localhost:" + ServerUtil.getDefaultHttpPort()[0] + context.getContextPath();
        for (Object endpoint : info.getEndpoints()) {
            RuntimeEndpointInfo rei = (RuntimeEndpointInfo) endpoint;
            IncompleteServiceRefRegistry.getRegistry().publishService(context.getWebModuleDeployer().getModuleName(),
                    baseAddress + rei.getUrlPattern(), rei.getServiceName(), rei.getPortName());
        }
    }

    public void contextDestroyed(ServletContextEvent event) {
        event.getServletContext().removeAttribute(com.sun.xml.rpc.server.http.JAXRPCServlet.JAXRPC_RI_RUNTIME_INFO);
        IncompleteServiceRefRegistry.getRegistry().unregister(((Context) event.getServletContext()).getWebModuleDeployer().getModuleName());
    }
}
