/*
 * Sends the reply for one SOAP/JMS request on a pool thread. It takes a SessionContext from the
 * pool and builds a BytesMessage correlated with the request's message ID. It copies in the
 * status, response headers and buffered body from the WSJMSConnectionImpl, sends the message to
 * the request's JMSReplyTo destination and returns the session to the pool. Failures are logged
 * and never rethrown, with the stack trace only at FINEST.
 */
package jeus.webservices.jaxws.transport.jms.server;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.MessageProducer;

import jeus.util.logging.JeusLogger;
import jeus.webservices.jaxws.transport.jms.JMSConstants;
import jeus.webservices.jaxws.transport.jms.SessionContext;
import jeus.webservices.jaxws.transport.jms.SessionContextPool;
import jeus.webservices.util.message.JeusMessage_Webservices1;

public class JMSWSTask implements Runnable {

	public final static String className = JMSWSTask.class.getName();

	private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger(className);

	private WSJMSConnectionImpl connection;

	private SessionContextPool sessionContextPool;

	public JMSWSTask(WSJMSConnectionImpl connection, SessionContextPool sessionContextPool) {
		this.connection = connection;
		this.sessionContextPool = sessionContextPool;
	}

	public void run() {
		try {
			BytesMessage request = connection.getRequestMessage();
			reply(connection.getStatus(), request.getJMSMessageID(), request.getJMSReplyTo());
		} catch (Exception ex) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(JeusMessage_Webservices1._6907_LEVEL, JeusMessage_Webservices1._6907, new Object[]{ex.getClass().getName(), ex.getMessage()}, ex);
			} else {
				logger.log(JeusMessage_Webservices1._6908_LEVEL, JeusMessage_Webservices1._6908, new Object[]{ex.getClass().getName(), ex.getMessage()}); 
			}
		}
	}

	private void reply(int status, String jmsMessageID, Destination jmsReplyTo) {
		// The session is recycled in the finally block, so a failed create or send still returns
		// it to the pool.
		SessionContext sessionContext = sessionContextPool.take();
		try {
			BytesMessage response = sessionContext.getSession().createBytesMessage();
			// The request's message ID becomes the correlation ID, which lets the client match
			// this reply to its request.
			response.setJMSCorrelationID(jmsMessageID);

			response.setIntProperty(JMSConstants.RESPONSE_STATUS_PROPERTY, status);

			// An INTERNAL_ERR status, as set on the validation-fault path, also flags the reply as
			// a SOAP fault.
			if (status == JMSConstants.INTERNAL_ERR) {
				response.setBooleanProperty("SOAPJMS_isFault", true);
			}

			connection.populateResponseHeaders(response);

			// getOutput creates a ByteArrayOutputStream on demand, so the cast holds; an empty
			// buffer, as in a response with no body, sends a message with no bytes.
			ByteArrayOutputStream outputStream = (ByteArrayOutputStream)connection.getOutput();
			if (outputStream.size() > 0) {
				response.writeBytes(outputStream.toByteArray());
			}

			MessageProducer producer = sessionContext.getUnboundProducer();
			producer.send(jmsReplyTo, response);
		} catch (Exception ex) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(JeusMessage_Webservices1._6909_LEVEL, JeusMessage_Webservices1._6909, new Object[]{ex.getClass().getName(), ex.getMessage()}, ex);
			} else {
				logger.log(JeusMessage_Webservices1._6910_LEVEL, JeusMessage_Webservices1._6910, new Object[]{ex.getClass().getName(), ex.getMessage()});
			}
		} finally {
			sessionContextPool.recycle(sessionContext);
		}
	}
}
