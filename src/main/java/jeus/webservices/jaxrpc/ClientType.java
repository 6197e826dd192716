package jeus.webservices.jaxrpc;

/**
 * The kind of component whose service references get client stubs.
 */
public enum ClientType {
    SERVLET_CLIENT, EJB_CLIENT
}
