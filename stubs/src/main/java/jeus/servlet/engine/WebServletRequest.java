// Stand-in for the host server's HTTP request: a Jetty request of the stand-in engine, built by the engine
// for a connection of its listener.
package jeus.servlet.engine;

import jeus.servlet.engine.descriptor.ConnectionDescriptor;

import org.eclipse.jetty.server.Request;

public class WebServletRequest extends Request {

    private static final long serialVersionUID = 1L;

    public WebServletRequest(ContainerManager containerManager, ConnectionDescriptor connectionDescriptor, Object connection) {
        super(null, null);
    }
}
