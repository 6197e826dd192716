package jeus.webservices.jaxrpc.security;

import com.tmax.ws.security.handler.WSS4JHandler;

/**
 * The JAX-RPC handler of a port's WS-Security response sender (ServerSecurityGenerator): WSS4J's
 * handler, a class of its own because the JAX-RPC RI keeps one handler per class.
 */
public class ResponseSender extends WSS4JHandler {
}
