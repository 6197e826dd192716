package jeus.webservices.deploy.service;

import java.io.IOException;

import jeus.servlet.engine.WebContainer;

/**
 * Where the server publishes the WSDL documents of its endpoints.
 */
public class WsdlPublisher {

    /** The ports of the server's HTTP listeners. */
    public static int[] getHttpPort() throws IOException {
        return new int[] { WebContainer.getInstance().getListenerAddress().getPort() };
    }
}
