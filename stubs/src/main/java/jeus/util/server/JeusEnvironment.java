// Stand-in for the host server's environment: the context of the running server.
package jeus.util.server;

import jeus.server.Server;

public class JeusEnvironment {

    /** The running server; null in a program run outside one. */
    public static Object currentServerContext() {
        return Server.getInstance();
    }
}
