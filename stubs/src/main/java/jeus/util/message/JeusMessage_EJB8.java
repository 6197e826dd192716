// Stand-in for the host server's message ids of the EJB container.
package jeus.util.message;

import java.util.logging.Level;

public class JeusMessage_EJB8 {
    public static final int _5117 = 5117;
    public static final Level _5117_LEVEL = Level.FINE;
    public static final int _5118 = 5118;
    public static final Level _5118_LEVEL = Level.FINE;
    public static final int _5120 = 5120;
    public static final Level _5120_LEVEL = Level.FINE;
    public static final int _5121 = 5121;
    public static final Level _5121_LEVEL = Level.FINE;
    public static final int _5122 = 5122;
    public static final Level _5122_LEVEL = Level.SEVERE;
}
