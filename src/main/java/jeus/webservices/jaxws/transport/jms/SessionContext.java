package jeus.webservices.jaxws.transport.jms;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * This container contains JMS Session and related instances ( e.g. unbound MessageProducer )
 */
public class SessionContext {
    /**
     * Holds one JMS Session with the producers that belong to it.
     */
    private Session session;
    private MessageProducer unboundProducer;

    public SessionContext(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    /**
     * One and only one MessageProducer which sends messages with an unbound destination. Created at first time, lazily.
     *
     * @return the unbound producer of this session
     * @throws JMSException if the producer cannot be created
     */
    public MessageProducer getUnboundProducer() throws JMSException {
        // A producer with a null destination needs the destination on every send.
        if (unboundProducer == null)
            unboundProducer = session.createProducer(null);
        return unboundProducer;
    }

    public void destroy() throws JMSException {
        // The producer is closed before the session that created it.
        if (unboundProducer != null)
            unboundProducer.close();
        session.close();
    }
}
