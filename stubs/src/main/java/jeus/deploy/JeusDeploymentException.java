// Stand-in for the host server's deployment failure.
package jeus.deploy;

public class JeusDeploymentException extends Exception {

    private static final long serialVersionUID = 1L;

    public JeusDeploymentException(String message) {
        super(message);
    }

    public JeusDeploymentException(Throwable cause) {
        super(cause);
    }

    public JeusDeploymentException(String message, Throwable cause) {
        super(message, cause);
    }
}
