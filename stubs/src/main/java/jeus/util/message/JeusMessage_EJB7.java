// Stand-in for the host server's message ids of the EJB container.
package jeus.util.message;

import java.util.logging.Level;

public class JeusMessage_EJB7 {
    public static final int _4664 = 4664;
    public static final Level _4664_LEVEL = Level.FINE;
    public static final int _4667 = 4667;
    public static final Level _4667_LEVEL = Level.FINE;
}
