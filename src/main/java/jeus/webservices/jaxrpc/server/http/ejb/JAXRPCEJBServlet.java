package jeus.webservices.jaxrpc.server.http.ejb;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.sun.xml.rpc.server.http.ServletDelegate;

/**
 * The servlet of a JAX-RPC EJB endpoint, named after its bean: it hands each request to the
 * JAXRPCEJBServletDelegate that the deployer stores in the servlet context under the servlet's
 * name once the runtime information is built, after the servlet itself has started.
 */
public class JAXRPCEJBServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private transient ServletDelegate delegate;

    private synchronized ServletDelegate getDelegate() {
        if (delegate == null) {
            delegate = (ServletDelegate) getServletContext().getAttribute(getServletName());
        }
        return delegate;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        getDelegate().doGet(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        getDelegate().doPost(request, response);
    }
}
