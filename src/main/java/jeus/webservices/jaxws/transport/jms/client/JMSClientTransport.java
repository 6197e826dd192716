/*
 * Sends one encoded SOAP request as a JMS BytesMessage and, when a reply is expected, waits for
 * the matching reply and exposes its body, status and properties. The endpoint address and the
 * binding's SoapJmsBindingFeature properties are turned into a JMSURI, which supplies the JNDI
 * context (shared through the tube's ContextCache), the connection factory, the destination, the
 * producer settings and the reply destination. Each send opens and closes its own JMS connection.
 * When a one-way send fails, the same bytes and headers are sent through a local store-and-forward
 * bridge found by SAFContext, if one is configured. getStatus, isOneWay, getHeaders and
 * getContentType describe the reply, so they are read after send has received one.
 */
package jeus.webservices.jaxws.transport.jms.client;

import com.sun.istack.NotNull;
import com.sun.xml.ws.api.message.Packet;
import com.sun.xml.ws.client.ClientTransportException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.naming.Context;
import javax.xml.ws.WebServiceException;

import jeus.webservices.jaxws.transport.jms.JMSConstants;
import jeus.webservices.jaxws.transport.jms.JMSURI;
import jeus.webservices.jaxws.transport.jms.SoapJmsBindingFeature;

/**
 * One instance serves a single request; receive fills status and responseHeaders, and the tube
 * reads them afterwards.
 */
final class JMSClientTransport {
	/**
	 * Milliseconds to wait for a reply when the request carries no timeout property.
	 */
	private static final long TIMEOUT_INTERVAL = 30000L;
	
	private JMSTransportTube.ContextCache contextCache;
	private Packet request;
	/**
	 * This is the caller's map and it is changed in place: send adds the SOAP/JMS URI headers, and
	 * every entry becomes a string property on the outgoing message.
	 */
	private Map<String, String> requestHeaders;
	private Map<String, String> responseHeaders;
	/**
	 * Stays 0 until a reply arrives; it is then read from the reply's status property.
	 */
	private int status;
	
	public JMSClientTransport(@NotNull Packet request, @NotNull Map<String, String> requestHeaders, @NotNull JMSTransportTube.ContextCache contextCache) {
		this.request = request;
		this.requestHeaders = requestHeaders;
		this.contextCache = contextCache;
	}
	
	/**
	 * Returns the reply body. It returns an empty array for a one-way exchange, for a reply whose
	 * status is one-way, or for a failed one-way send that was stored through SAF.
	 */
	protected byte[] send(byte[] sendPacket, boolean expectReply) {
		Properties bindingProperties = request.getBinding().getFeature(SoapJmsBindingFeature.class).getBindingProperties();
		JMSURI jmsURI = new JMSURI(request.endpointAddress.getURI(), bindingProperties);
		
		// Added before the message is built, so populateRequestHeaders copies these entries onto
		// it.
		this.requestHeaders.put("SOAPJMS_requestURI", jmsURI.getRequestURI());
		this.requestHeaders.put("SOAPJMS_targetService", jmsURI.getTargetService());
		
		Connection connection = null;
		try {
			Context context = this.contextCache.getContext(jmsURI);
			ConnectionFactory connectionFactory = (ConnectionFactory) context.lookup(jmsURI.getJndiConnectionFactoryName());
			connection = connectionFactory.createConnection();
			Destination destination = (Destination) context.lookup(jmsURI.getDestinationName());
			
			Session session = connection.createSession();
			MessageProducer producer = session.createProducer(destination);
			
			// A delivery mode of zero or less, a negative time-to-live or a negative priority
			// leaves the producer's provider default in place.
			if (jmsURI.getDeliveryMode() > 0) {
				producer.setDeliveryMode(jmsURI.getDeliveryMode());
			}
			if (jmsURI.getTimeToLive() > -1L) {
				producer.setTimeToLive(jmsURI.getTimeToLive());
			}
			if (jmsURI.getPriority() > -1) {
				producer.setPriority(jmsURI.getPriority());
			}
			
			connection.start(); // All Connection-s begin with their delivery turned off, so we start the Connection right away.
			
			BytesMessage message = session.createBytesMessage();
			MessageConsumer topicConsumer = null;
			// The reply destination is chosen in this order: a named queue, then a named topic,
			// else a temporary queue that lasts only as long as this connection.
			if (expectReply) {
				if (jmsURI.getReplyToName() != null) {
					Destination replyDestination = (Destination) context.lookup(jmsURI.getReplyToName());
					message.setJMSReplyTo(replyDestination);
				} else if (jmsURI.getTopicReplyToName() != null) {
					Destination replyDestination = (Destination) context.lookup(jmsURI.getTopicReplyToName());
					message.setJMSReplyTo(replyDestination);
					// A topic keeps no reply for a subscriber made after it is published, so the
					// subscriber is made before the send.
					topicConsumer = session.createConsumer(replyDestination);
				} else {
					TemporaryQueue temporaryQueue = session.createTemporaryQueue();
					message.setJMSReplyTo(temporaryQueue);
				}
			}

			// populate request headers
			populateRequestHeaders(message);

			// write packet to send
			message.writeBytes(sendPacket);
			
			// send message
			producer.send(message);

			// receive message
			if (expectReply) {
				// The finally block still runs after the reply is read, and closing the connection
				// there also closes the session and consumer.
				return receive(session, message, topicConsumer);
			}
		} catch (Exception e) {
			// one-way requests are stored in SAF if possible
			if (expectReply || !store(sendPacket, jmsURI)) {
				throw new ClientTransportException(e);
			}
		} finally {
			if (connection != null) {
				try {
					// Closing a JMS connection closes every session, producer and consumer created
					// from it.
					connection.close();
				} catch (JMSException ex) {
					ex.printStackTrace();
				}
			}
		}
		return new byte[0];
	}
	
	/**
	 * Only a message whose JMSCorrelationID equals the sent JMSMessageID is taken. The provider
	 * assigns that id during send, so this must run after producer.send. A topic's subscriber,
	 * made before the send, has no selector and passes over the replies to other requests.
	 */
	private byte[] receive(Session session, BytesMessage sentMessage, MessageConsumer topicConsumer) throws JMSException {
		// This selector is used when no topic subscriber was made; for a sent id "ID:7" it reads
		// JMSCorrelationID='ID:7'.
		MessageConsumer consumer = topicConsumer != null ? topicConsumer : session.createConsumer(sentMessage.getJMSReplyTo(), "JMSCorrelationID='" + sentMessage.getJMSMessageID() + "'");
		
		Integer reqTimeout = (Integer)request.invocationProperties.get("com.sun.xml.ws.request.timeout");
		// The property is an Integer in milliseconds; for example, 5000 waits five seconds on each
		// receive call instead of 30000.
		long timeout = (reqTimeout != null) ? reqTimeout : TIMEOUT_INTERVAL;
		BytesMessage receivedMessage = (BytesMessage) consumer.receive(timeout);
		// A message with a different correlation id is skipped, and each skip starts the full
		// timeout again, so the total wait can be longer than one timeout.
		while (receivedMessage != null && !sentMessage.getJMSMessageID().equals(receivedMessage.getJMSCorrelationID())) {
			receivedMessage = (BytesMessage) consumer.receive(timeout);
		}
		if (receivedMessage != null) {
			// When the reply's status equals ONEWAY, no headers or body are read and an empty
			// array is returned.
			status = receivedMessage.getIntProperty(JMSConstants.RESPONSE_STATUS_PROPERTY);
			if (!this.isOneWay()) {
				// populate response headers
				populateResponseHeaders(receivedMessage);

				// read packet that will be returned
				byte[] buffer = new byte[(int) receivedMessage.getBodyLength()];
				receivedMessage.readBytes(buffer);
				return buffer;
			}
		} else {
			// consumer.receive returns null both on timeout and when the consumer is closed, so
			// both cases end here.
			throw new WebServiceException("the timeout expires or this message consumer is concurrently closed");
		}
		
		return new byte[0];
	}
	
	protected String getContentType() {
		return this.responseHeaders.get("SOAPJMS_contentType");
	}
	
	protected int getStatus() {
		return this.status;
	}
	
	protected boolean isOneWay() {
		return (this.status == JMSConstants.ONEWAY);
	}
	
	protected Map<String, String> getHeaders() {
		return this.responseHeaders;
	}
	
	/**
	 * Every header becomes a string property on the message.
	 */
	private void populateRequestHeaders(Message message) throws JMSException {
		for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
			message.setStringProperty(entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * Replaces any earlier map and stores each property's toString, so numeric and boolean
	 * properties arrive as text.
	 */
	private void populateResponseHeaders(Message message) throws JMSException {
		this.responseHeaders = new HashMap<String, String>();
		String name;
		Enumeration e = message.getPropertyNames();
		while (e.hasMoreElements()) {
			name = (String) e.nextElement();
			Object value = message.getObjectProperty(name);
			responseHeaders.put(name, value.toString());
		}
	}
	
	/**
	 * Returns true only when a bridge matched and the message was sent to the local source
	 * destination. Returns false, with nothing sent, when no bridge matches. A JMS or naming
	 * failure here is thrown as ClientTransportException.
	 */
	private boolean store(byte[] sendPacket, JMSURI jmsURI) {
		SAFContext safContext = SAFContext.getInstance(jmsURI);
		if (safContext.isAvailable()) {
			Connection connection = null;
			try {
				// Uses the shared default InitialContext rather than the endpoint's cached
				// context, because the bridge source lives on the local server.
				Context context = safContext.getLocalInitialContext();
				ConnectionFactory connectionFactory = (ConnectionFactory) context.lookup(safContext.getLocalConnectionFactoryName());
				connection = connectionFactory.createConnection();
				Destination destination = (Destination) context.lookup(safContext.getLocalDestinationName());
				
				Session session = connection.createSession();
				MessageProducer producer = session.createProducer(destination);
				
				// The same producer settings as the direct send, so the stored copy keeps the
				// request's delivery mode, time-to-live and priority.
				if (jmsURI.getDeliveryMode() > 0) {
					producer.setDeliveryMode(jmsURI.getDeliveryMode());
				}
				if (jmsURI.getTimeToLive() > -1L) {
					producer.setTimeToLive(jmsURI.getTimeToLive());
				}
				if (jmsURI.getPriority() > -1) {
					producer.setPriority(jmsURI.getPriority());
				}
				
				connection.start(); // All Connection-s begin with their delivery turned off, so we start the Connection right away.
				
				BytesMessage message = session.createBytesMessage();
				
				// populate request headers
				populateRequestHeaders(message);

				// write packet to send
				message.writeBytes(sendPacket);
				
				// send message
				producer.send(message);

				return true;
			} catch (Exception e) {
				throw new ClientTransportException(e);
			} finally {
				if (connection != null) {
					try {
						connection.close();
					} catch (JMSException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return false;
	}
	
}
