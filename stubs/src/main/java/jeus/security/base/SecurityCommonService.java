// Stand-in for the host server's security service.
package jeus.security.base;

public class SecurityCommonService {

    /** Ends the login of the current thread; this stand-in keeps no login, so there is nothing to end. */
    public static void logout() {
    }
}
