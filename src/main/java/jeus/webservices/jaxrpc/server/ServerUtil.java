/*
 * Supplies the HTTP port numbers used when building local endpoint addresses.
 */
package jeus.webservices.jaxrpc.server;

import java.io.IOException;

import jeus.util.server.JeusEnvironment;
import jeus.webservices.deploy.service.WsdlPublisher;

public class ServerUtil {
    private ServerUtil() {
    }

    public static int[] getDefaultHttpPort() {
        int[] ports = new int[] { 8088 };
        // If there is no server context, or the lookup throws IOException, the one-element
        // fallback array is returned.
        if (JeusEnvironment.currentServerContext() != null) {
            try {
                ports = WsdlPublisher.getHttpPort();
            } catch (IOException ioException) {
            }
        }
        return ports;
    }

}
