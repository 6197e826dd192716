/*
 * Provides a SAAJ SOAPConnectionFactory that passes connection creation on to the SAAJ HTTP client
 * factory named by DEFAULT_SOAP_CONNECTION_FACTORY. The static block runs once, at class
 * initialization, and checks that the class can be seen from this class's loader. Each constructor
 * call then creates a fresh delegate by reflection, and createConnection forwards to it.
 */
package jeus.webservices.saaj;

import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;

import jeus.webservices.spi.SharedLibrary;

/**
 * <p>Factory for creating SOAP connections.</p>
 * <p/>
 * Delegates to the SAAJ HTTP SOAP connection factory, which is used for
 * sending SOAPMessages over an HTTP connection.
 */
public class HttpSOAPConnectionFactory extends SOAPConnectionFactory {
	private static final String DEFAULT_SOAP_CONNECTION_FACTORY = "com.sun.xml.messaging.saaj.client.p2p.HttpSOAPConnectionFactory";
	
	private SOAPConnectionFactory delegate;
	
	static {
		ClassLoader classLoader = HttpSOAPConnectionFactory.class.getClassLoader();
		try {
			classLoader.loadClass(DEFAULT_SOAP_CONNECTION_FACTORY);
		} catch (ClassNotFoundException ex) {
			try {
				// When the provider class is missing, the shared library named "wsit" is loaded
				// into this class loader. If loading fails with NoClassDefFoundError, the original
				// ClassNotFoundException is wrapped in a RuntimeException, so class initialization
				// fails.
				SharedLibrary.load("wsit", "2.2", null, classLoader); 	
			} catch (NoClassDefFoundError err) {
				throw new RuntimeException("Provider " + DEFAULT_SOAP_CONNECTION_FACTORY + " not found", ex);
			}
		}		
	}
	
	public HttpSOAPConnectionFactory() {
		delegate = (SOAPConnectionFactory) newInstance(DEFAULT_SOAP_CONNECTION_FACTORY, getClass().getClassLoader());
	}
	
	@Override
	public SOAPConnection createConnection() throws SOAPException {
		return delegate.createConnection();
	}
		
	/**
	 * Needs a public no-argument constructor on the named class. Every failure is rethrown
	 * unchecked, with the cause kept.
	 */
	private static Object newInstance(String className, ClassLoader classLoader) {
		try {
			Class<?> spiClass = classLoader.loadClass(className);
			return spiClass.newInstance();
		} catch (ClassNotFoundException x) {
			throw new RuntimeException("Provider " + className + " not found", x);
		} catch (Exception x) {
			throw new RuntimeException("Provider " + className + " could not be instantiated: " + x, x);
		}
	}
}
