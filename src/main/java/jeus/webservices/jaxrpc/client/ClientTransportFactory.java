/*
 * Creates the HTTP transport for stubs, picking one given standard output as its log stream when
 * debugging is on and a plain one otherwise.
 */
package jeus.webservices.jaxrpc.client;

import com.sun.xml.rpc.client.ClientTransport;
import com.sun.xml.rpc.client.http.HttpClientTransport;

import java.util.logging.Level;

import jeus.util.logging.JeusLogger;

public class ClientTransportFactory implements com.sun.xml.rpc.client.ClientTransportFactory {
	public static final String className = ClientTransportFactory.class.getName();
	private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger(className);

	public ClientTransport create() {
		if (dump || logger.isLoggable(Level.FINEST))
			return new HttpClientTransport(System.out);
		else
			return new HttpClientTransport();
	}

	/**
	 * Read once at class load, so setting the verbose property later has no effect.
	 */
	private static boolean dump = Boolean
			.getBoolean("jeus.webservices.jaxrpc.client.transport.http.soap.verbose");
}
