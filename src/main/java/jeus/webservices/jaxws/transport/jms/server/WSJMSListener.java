/*
 * Binds a JMSAdapter to a JMS destination. The constructor looks up the connection factory and
 * destination in JNDI, opens a connection, takes a session from a SessionContextPool, registers
 * itself as the listener of a filtered consumer and starts delivery. Each message received then
 * goes to the adapter's WSJMSDelegate. destroy releases the consumer, session and connection.
 */
package jeus.webservices.jaxws.transport.jms.server;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.ws.WebServiceException;

import jeus.util.logging.JeusLogger;
import jeus.webservices.jaxws.transport.jms.SessionContextPool;
import jeus.webservices.util.message.JeusMessage_Webservices1;

/**
 * Listens for JMS messages when connections are established to the external provider.
 * 
 */
public class WSJMSListener implements MessageListener {
	public static final String className = WSJMSListener.class.getName();
	private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger(className);

	private JMSAdapter adapter;
	private ConnectionFactory connectionFactory;
	private Destination destination;
	private Connection connection;
	private Session session;
	private SessionContextPool sessionContextPool;
	private MessageConsumer consumer;
	private WSJMSDelegate delegate;

	
	public WSJMSListener(JMSAdapter adapter) throws NamingException, JMSException {
		this.adapter = adapter;
		delegate = adapter.delegate;
		String targetService = adapter.getTargetService();
		logger.log(JeusMessage_Webservices1._6307_LEVEL, JeusMessage_Webservices1._6307, targetService);
		Context jndiContext = new InitialContext();
		connectionFactory = (ConnectionFactory) jndiContext.lookup(adapter.getJndiConnectionFactoryName());
		destination = (Destination) jndiContext.lookup(adapter.getDestinationName());
		connection = connectionFactory.createConnection();
		try {
			sessionContextPool = new SessionContextPool(connection);
			// The session taken from the pool is kept for the listener's lifetime and is closed in
			// destroy.
			session = sessionContextPool.take().getSession();
			// The selector lets through only messages whose SOAPJMS_targetService property equals
			// this adapter's target service. For example, "Echo" gives
			// SOAPJMS_targetService='Echo'.
			consumer = session.createConsumer(destination, "SOAPJMS_targetService='" + targetService + "'");
			consumer.setMessageListener(this);
			// The listener is registered before start, so no message is delivered before onMessage
			// is in place.
			connection.start();
		} catch (Exception ex) {
			// Closing the connection also closes the session and consumer made on it.
			connection.close();
			jndiContext.close();
			// This is a precise rethrow: the try block throws only JMSException or unchecked
			// exceptions, so ex fits the constructor's throws clause.
			throw ex;
		}
	}

	/**
	 * Callback function in the listener for received JMS messages
	 * 
	 */
	public void onMessage(Message message) {
		try {
			// A message that is not a BytesMessage fails the cast. That failure, like any failure
			// in processing, is wrapped in a WebServiceException and thrown back to the JMS
			// provider.
			delegate.doProcess(adapter, (BytesMessage) message);
		} catch (Exception ex) {
			throw new WebServiceException(ex);
		}
	}

	
	
	public void destroy() throws JMSException {
		// The consumer is closed first so that delivery to onMessage stops before its session and
		// connection go away.
		consumer.close();
		session.close();
		connection.close();
		logger.log(JeusMessage_Webservices1._6308_LEVEL, JeusMessage_Webservices1._6308);
	}

	public SessionContextPool getSessionContextPool() {
		return sessionContextPool;
	}
}
