package jeus.webservices.jaxrpc;

/**
 * The kind of component that implements a JAX-RPC endpoint.
 */
public enum ServerType {
    EJBWS, ServletWS
}
