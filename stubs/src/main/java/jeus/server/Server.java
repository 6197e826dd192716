// Stand-in for the host server's process: getInstance() is the running server, null in a program run outside one.
package jeus.server;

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
}
