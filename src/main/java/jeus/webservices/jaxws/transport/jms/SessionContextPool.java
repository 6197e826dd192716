/*
 * Hands out pooled SessionContext objects that all share one JMS Connection. When the inherited
 * Pool has none free, create opens a new non-transacted session in the pool's acknowledge mode and
 * wraps it.
 */
package jeus.webservices.jaxws.transport.jms;

import com.sun.xml.ws.util.Pool;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.xml.ws.WebServiceException;

final public class SessionContextPool extends Pool<SessionContext> {
    private Connection connection;
    private int acknowledgeMode;

    public SessionContextPool(Connection connection) {
        // Without an explicit mode, sessions acknowledge received messages automatically.
        this(connection, Session.AUTO_ACKNOWLEDGE);
    }

    public SessionContextPool(Connection connection, int acknowledgeMode) {
        this.connection = connection;
        this.acknowledgeMode = acknowledgeMode;
    }

    @Override
    protected SessionContext create() {
        try {
            return new SessionContext(connection.createSession(false, acknowledgeMode));
        } catch (JMSException ex) {
            // A JMSException is checked, so it is rethrown as the unchecked WebServiceException to
            // whoever takes from the pool.
            throw new WebServiceException(ex);
        }
    }

}
