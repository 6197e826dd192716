// Stand-in for the host server's process: getInstance() is the running server, null in a program run outside one;
// getObjectName() its management name.
package jeus.server;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class Server {

    private static Server instance;

    public static synchronized Server getInstance() {
        return instance;
    }

    /** Marks this process as a running server; the host calls it on boot. */
    public static synchronized Server boot() {
        if (instance == null) {
            instance = new Server();
        }
        return instance;
    }

    public static ObjectName getObjectName() throws MalformedObjectNameException {
        return new ObjectName("JEUS:j2eeType=J2EEServer,name=" + System.getProperty("jeus.server.name", "server1"));
    }
}
