package jeus.webservices.ext.configuration;

import com.tmax.axis.configuration.BasicClientConfig;

/**
 * The client configuration of a plain (J2SE) client: Axis's basic client transports.
 */
public class J2seClientWsddEngineConfiguration extends BasicClientConfig {
}
