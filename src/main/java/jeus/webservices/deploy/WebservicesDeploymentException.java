package jeus.webservices.deploy;

/**
 * A web service of a module cannot be deployed as its descriptors declare it.
 */
public class WebservicesDeploymentException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WebservicesDeploymentException(String message) {
        super(message);
    }

    public WebservicesDeploymentException(String message, Throwable cause) {
        super(message, cause);
    }
}
