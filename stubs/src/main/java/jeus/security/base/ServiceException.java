// Stand-in for the host server's failure of its security service.
package jeus.security.base;

public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }
}
