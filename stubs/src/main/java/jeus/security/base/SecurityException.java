// Stand-in for the host server's refusal of a security operation.
package jeus.security.base;

public class SecurityException extends Exception {

    private static final long serialVersionUID = 1L;

    public SecurityException(String message) {
        super(message);
    }
}
