// Stand-in for the host server's descriptor of the HTTP listener that a request comes in through.
package jeus.servlet.engine.descriptor;

public class ConnectionDescriptor {
}
