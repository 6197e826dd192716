package jeus.webservices.ext.wsdlj2ee.tojava;

/**
 * The JAX-RPC mapping of one mapping file, as the generators read it.
 */
public class JaxRpcMapper {
}
