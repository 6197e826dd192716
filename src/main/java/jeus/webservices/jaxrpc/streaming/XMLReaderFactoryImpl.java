package jeus.webservices.jaxrpc.streaming;

/**
 * The factory of the JAX-RPC runtime's XML readers (system property
 * com.sun.xml.rpc.streaming.XMLReaderFactory, which JAXRPCServletContainerInitializer sets): the RI's.
 */
public class XMLReaderFactoryImpl extends com.sun.xml.rpc.streaming.XMLReaderFactoryImpl {
}
