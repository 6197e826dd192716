package jeus.webservices.jaxrpc.server.http.servlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import com.sun.xml.rpc.server.http.JAXRPCServletDelegate;

/**
 * The servlet that a JAX-RPC endpoint of a web module runs as: the RI's servlet, serving the
 * endpoints that JAXRPCContextListener puts into the servlet context instead of those of the RI's
 * runtime file (WEB-INF/jaxrpc-ri-runtime.xml), which the module does not have.
 */
public class JAXRPCServlet extends com.sun.xml.rpc.server.http.JAXRPCServlet {

    private static final long serialVersionUID = 1L;

    public static final String className = JAXRPCServlet.class.getName();

    private ServletConfig servletConfig;

    @Override
    public void init(ServletConfig servletConfig) throws ServletException {
        this.servletConfig = servletConfig;
        delegate = new JAXRPCServletDelegate();
        delegate.init(servletConfig);
    }

    @Override
    public ServletConfig getServletConfig() {
        return servletConfig;
    }
}
