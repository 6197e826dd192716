package jeus.webservices.ext.configuration;

import com.tmax.axis.configuration.BasicClientConfig;

/**
 * The engine configuration of a client in the server: the basic client transports (http, local,
 * java).
 */
public class ClientWsddEngineConfiguration extends BasicClientConfig {

	public ClientWsddEngineConfiguration(Object context) {
	}
}
