package jeus.webservices.jaxrpc.server.http.ejb;

import com.sun.xml.rpc.server.Tie;
import com.sun.xml.rpc.server.http.ServletEndpointContextImpl;

import java.rmi.Remote;

import javax.servlet.ServletContext;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.server.ServiceLifecycle;

public class Implementor extends com.sun.xml.rpc.server.http.Implementor {
    private Tie tie;
    private Remote endpoint;
    private ServletEndpointContextImpl context;

    public Implementor(ServletContext servletContext, com.sun.xml.rpc.spi.runtime.Tie tie) {
        super(servletContext, tie);
        // Kept as the runtime Tie type so getTarget and destroy can be called on it; a tie of any
        // other type fails here with ClassCastException.
        this.tie = (Tie) tie;
        context = new ServletEndpointContextImpl(servletContext, null);
    }

    @Override
    public com.sun.xml.rpc.spi.runtime.Tie getTie() {
        return tie;
    }

    public Remote getTarget() {
        return tie.getTarget();
    }

    @Override
    public ServletEndpointContextImpl getContext() {
        return context;
    }

    /**
     * Init method on JAXRPCServlet init method.
     * called when the JAX-RPC servlet implementing this endpoint
     * is initialized.
     */
    @Override
    public void init() throws ServiceException {
        Remote servant = tie.getTarget();
        if (servant instanceof ServiceLifecycle)
            ((ServiceLifecycle) servant).init(context);
    }

    /**
     * Destroy method on JAXRPCServlet destroy method.
     *
     * called when the JAX-RPC servlet implementing this endpoint
     * is destroyed.
     */
    @Override
    public void destroy() {
        // The servant's lifecycle destroy runs first, then the tie is destroyed; servants not
        // implementing ServiceLifecycle get neither init nor destroy.
        Remote servant = tie.getTarget();
        if (servant instanceof ServiceLifecycle)
            ((ServiceLifecycle) servant).destroy();
        tie.destroy();
    }
}
