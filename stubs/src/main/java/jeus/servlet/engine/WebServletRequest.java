// Stand-in for the host server's HTTP request as the engine builds it for a connection of its listener: here over a
// Jetty request without a connection.
package jeus.servlet.engine;

import jeus.servlet.engine.descriptor.ConnectionDescriptor;

import org.eclipse.jetty.server.Request;

public class WebServletRequest extends HttpServletRequestImpl {

    public WebServletRequest(ContainerManager containerManager, ConnectionDescriptor connectionDescriptor, Object connection) {
        super(new Request(null, null));
    }
}
