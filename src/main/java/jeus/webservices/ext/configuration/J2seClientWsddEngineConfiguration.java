package jeus.webservices.ext.configuration;

/**
 * The engine configuration of a plain client outside the server: the "http" and "local"
 * transports, no services.
 */
public class J2seClientWsddEngineConfiguration extends ClientWsddEngineConfiguration {

    public J2seClientWsddEngineConfiguration() {
        super(null);
    }
}
