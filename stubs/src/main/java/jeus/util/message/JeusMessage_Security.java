// Stand-in for the host server's message ids of the security service.
package jeus.util.message;

import java.util.logging.Level;

public class JeusMessage_Security {
    public static final int _73 = 73;
    public static final Level _73_LEVEL = Level.FINE;
}
