// Stand-in for the host server's failure to deploy an EJB module.
package jeus.ejb;

import jeus.deploy.JeusDeploymentException;

public class EJBDeploymentException extends JeusDeploymentException {

    private static final long serialVersionUID = 1L;

    public EJBDeploymentException(Throwable cause) {
        super(cause);
    }

    public EJBDeploymentException(String message, Throwable cause) {
        super(message, cause);
    }
}
