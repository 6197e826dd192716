// Stand-in for the host server's failure of an EJB container, with a message id and its arguments.
package jeus.ejb.container;

import jeus.util.logging.JeusLogger;

public class ContainerException extends Exception {

    private static final long serialVersionUID = 1L;

    public ContainerException(String message) {
        super(message);
    }

    public ContainerException(Throwable cause, int messageId, String[] args) {
        super(JeusLogger.format(messageId, (Object[]) args), cause);
    }
}
