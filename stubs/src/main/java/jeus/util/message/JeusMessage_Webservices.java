// Stand-in for the host server's message ids of the web-services module.
package jeus.util.message;

import java.util.logging.Level;

public class JeusMessage_Webservices {
    public static final int _0570 = 570;
    public static final Level _0570_LEVEL = Level.FINE;
    public static final int _0571 = 571;
    public static final Level _0571_LEVEL = Level.FINE;
    public static final int _0572 = 572;
    public static final Level _0572_LEVEL = Level.FINE;
    public static final int _0573 = 573;
    public static final Level _0573_LEVEL = Level.FINE;
    public static final int _0580 = 580;
    public static final Level _0580_LEVEL = Level.FINE;
    public static final int _0581 = 581;
    public static final Level _0581_LEVEL = Level.FINE;
    public static final int _0670 = 670;
    public static final Level _0670_LEVEL = Level.FINE;
    public static final int _0770 = 770;
    public static final Level _0770_LEVEL = Level.FINE;
    public static final int _0771 = 771;
    public static final Level _0771_LEVEL = Level.FINE;
    public static final int _0772 = 772;
    public static final Level _0772_LEVEL = Level.FINE;
    public static final int _0773 = 773;
    public static final Level _0773_LEVEL = Level.FINE;
    public static final int _0780 = 780;
    public static final Level _0780_LEVEL = Level.FINE;
    public static final int _0781 = 781;
    public static final Level _0781_LEVEL = Level.FINE;
    public static final int _0782 = 782;
    public static final Level _0782_LEVEL = Level.FINE;
    public static final int _0786 = 786;
    public static final Level _0786_LEVEL = Level.WARNING;
}
