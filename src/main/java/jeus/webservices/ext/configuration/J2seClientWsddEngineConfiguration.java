package jeus.webservices.ext.configuration;

import com.tmax.axis.configuration.BasicClientConfig;

/**
 * The engine configuration of a plain client outside the server: the basic client transports.
 */
public class J2seClientWsddEngineConfiguration extends BasicClientConfig {
}
