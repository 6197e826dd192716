/*
 * Bridges SOAP-over-JMS requests to the JAX-WS endpoint adapter. Each incoming BytesMessage is
 * wrapped in a WSJMSConnectionImpl and, when it has a reply destination, checked against the
 * SOAP/JMS request properties. It is then either passed to the endpoint or answered with a SOAP
 * fault. Replies are sent off the calling thread by JMSWSTask on a cached daemon thread pool,
 * using sessions from the listener's session context pool. init must run after construction and
 * before handle, because it creates the listener whose pool handle uses; destroy shuts the thread
 * pool and the listener down.
 */
package jeus.webservices.jaxws.transport.jms.server;

import com.sun.istack.NotNull;
import com.sun.xml.ws.api.SOAPVersion;
import com.sun.xml.ws.api.message.Message;
import com.sun.xml.ws.api.streaming.XMLStreamWriterFactory;
import com.sun.xml.ws.fault.SOAPFaultBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.ws.WebServiceException;

import jeus.util.logging.JeusLogger;
import jeus.webservices.jaxws.api.JMSWebServiceFeature;
import jeus.webservices.jaxws.transport.http.EndpointAdapter;
import jeus.webservices.jaxws.transport.jms.JMSURI;

public final class JMSAdapter {

	public final static String className = JMSAdapter.class.getName();

	protected final static JeusLogger logger = (JeusLogger) JeusLogger.getLogger(className);

	protected final EndpointAdapter endpointAdapter;

	private final SOAPVersion soapVersion;
	/**
	 * Set once in the constructor; an empty target service in the feature falls back to the
	 * endpoint's service local name, so a feature value "" with service {ns}StockService gives
	 * "StockService".
	 */
	private final String targetService;
	private final String jndiConnectionFactoryName;
	private final String destinationName;

	private WSJMSListener wsJMSListener;
	protected WSJMSDelegate delegate;

	private ExecutorService threadPool;

	public JMSAdapter(EndpointAdapter adapter, JMSWebServiceFeature jmsWebServiceFeature) {
		endpointAdapter = adapter;
		soapVersion = endpointAdapter.getEndpoint().getBinding().getSOAPVersion();
		targetService = !jmsWebServiceFeature.getTargetService().isEmpty() ? jmsWebServiceFeature.getTargetService() : adapter.getEndpoint().getServiceName().getLocalPart();
		jndiConnectionFactoryName = jmsWebServiceFeature.getJndiConnectionFactoryName();
		destinationName = jmsWebServiceFeature.getDestinationName();
		// A cached pool creates threads on demand and reuses idle ones; each thread is named by
		// WSThreadFactory from the endpoint adapter's name.
		threadPool = Executors.newCachedThreadPool(new WSThreadFactory(endpointAdapter.name));
	}

	public void init(@NotNull WSJMSDelegate delegate) {
		this.delegate = delegate;

		try {
			// The listener is given this adapter; any construction failure is rethrown as an
			// unchecked WebServiceException, so init either succeeds or leaves no listener.
			wsJMSListener = new WSJMSListener(this);
		} catch (Exception e) {
			throw new WebServiceException(e);
		}
	}

	public String getTargetService() {
		return targetService;
	}

	public String getJndiConnectionFactoryName() {
		return jndiConnectionFactoryName;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void handle(BytesMessage request) {
		WSJMSConnectionImpl connection = new WSJMSConnectionImpl(request);

		try {
			// Only request-reply messages are validated; a one-way message with no JMSReplyTo goes
			// straight to the endpoint, since no fault could be returned anyway.
			Message faultMessage = (request.getJMSReplyTo() != null ? validateMessage(request) : null);
			if (faultMessage == null) {
				// When validation fails, the endpoint is never invoked; the fault is the reply.
				endpointAdapter.handle(connection);
				int status = connection.getStatus();
				// A 202 Accepted status from the endpoint means a one-way exchange with no
				// response, so no reply task is queued.
				if (status == HttpURLConnection.HTTP_ACCEPTED) {
					return;
				}
			} else {
				// The 500 status becomes the reply's status property in JMSWSTask; the content
				// type is stored as the SOAPJMS_contentType response property rather than an HTTP
				// header.
				connection.setStatus(HttpURLConnection.HTTP_INTERNAL_ERROR);
				connection.setContentTypeResponseHeader(soapVersion.contentType + ";charset=utf-8");
				writeTo(faultMessage, connection.getOutput());
			}

			// The connection already buffers the status, headers and body, so the reply task needs
			// nothing else from this call and runs on a pool thread.
			if (request.getJMSReplyTo() != null) {
				threadPool.execute(new JMSWSTask(connection, wsJMSListener.getSessionContextPool()));
			}
		} catch (JMSException ex) {
			throw new WebServiceException(ex);
		} catch (IOException ex) {
			throw new WebServiceException(ex);
		}
	}

	/**
	 * The checks run in order, and each failing check replaces the previous fault, so the last
	 * failing check decides what is returned. Returns null when every check passes. A missing
	 * bindingVersion property is accepted. A requestURI naming a targetService gets that fault,
	 * not the malformed one.
	 */
	private Message validateMessage(BytesMessage request) throws JMSException {
		Message faultMessage = null;
		String bindingVersion = request.getStringProperty("SOAPJMS_bindingVersion");
		// Only the exact string "1.0" passes; a value such as "1.1" or " 1.0" yields
		// unrecognizedBindingVersion.
		if (bindingVersion != null && !bindingVersion.equals("1.0")) {
			faultMessage = createFaultMessage(
					new QName("http://www.w3.org/2010/soapjms/", "unrecognizedBindingVersion",
					"soapjms"),
					"The value of the soapjms:bindingVersion property does not match the fixed value \"1.0\".",
					soapVersion);
		}

		String requestURI = request.getStringProperty("SOAPJMS_requestURI");
		if (requestURI == null) {
			faultMessage = createFaultMessage(
					new QName("http://www.w3.org/2010/soapjms/", "missingRequestURI", "soapjms"),
					"The SOAPJMS_requestURI property is missing from the message.",
					soapVersion);
		} else {
			JMSURI jmsURI = null;
			try {
				// Parsed with empty Properties; on URISyntaxException jmsURI stays null, so both
				// checks below are skipped and the malformed fault stands.
				jmsURI = new JMSURI(new URI(requestURI), new Properties());
			} catch(URISyntaxException e) {
				faultMessage = createFaultMessage(
						new QName("http://www.w3.org/2010/soapjms/", "malformedRequestURI", "soapjms"),
						"The SOAPJMS_requestURI violates the expected syntax.",
						soapVersion);
			}

			if (jmsURI != null && jmsURI.getTargetService() != null) {
				faultMessage = createFaultMessage(
						new QName("http://www.w3.org/2010/soapjms/", "targetServiceNotAllowedInRequestURI", "soapjms"),
						"targetService parameter is included in the SOAPJMS_requestURI.",
						soapVersion);
			}

			// Any other query part left on the requestURI makes it malformed.
			if (jmsURI != null && jmsURI.getTargetService() == null && !requestURI.equals("jms:jndi:"+jmsURI.getDestinationName())) {
				// The requestURI must equal "jms:jndi:" plus the parsed destination name exactly,
				// so for a destination name Q1 only "jms:jndi:Q1" passes.
				faultMessage = createFaultMessage(
						new QName("http://www.w3.org/2010/soapjms/", "malformedRequestURI", "soapjms"),
						" The client MUST create the requestURI by taking the supplied URI, leaving the destinationName as-is, and removing the targetService and replyToName query parameters if they are specified. The client SHOULD also remove deliveryMode, jndiConnectionFactoryName, jndiInitialContextFactory, jndiURL, jndiContextParameter, timeToLive, and priority properties.",
						soapVersion);
			}
		}

		return faultMessage;
	}

	/**
	 * SOAP 1.2 puts the SOAP/JMS QName as a subcode under the Sender fault code; SOAP 1.1 has no
	 * subcodes, so the QName itself becomes the fault code. Any version other than SOAP_12 takes
	 * the 1.1 branch.
	 */
	private Message createFaultMessage(QName subcode, String faultText, SOAPVersion soapVersion) {
		try {
			SOAPFault fault;
			if (soapVersion == SOAPVersion.SOAP_12) {
				fault = SOAPVersion.SOAP_12.saajSoapFactory.createFault();
				fault.setFaultCode(SOAPConstants.SOAP_SENDER_FAULT);
				fault.appendFaultSubcode(subcode);
			} else {
				fault = SOAPVersion.SOAP_11.saajSoapFactory.createFault();
				fault.setFaultCode(subcode);
			}
			fault.setFaultString(faultText);
			return SOAPFaultBuilder.createSOAPFaultMessage(soapVersion, fault);
		} catch (SOAPException e) {
			throw new WebServiceException(e);
		}
	}

	private void writeTo(Message message, OutputStream out) {
		// UTF-8 here matches the charset declared in the fault's content type; the pooled writer
		// is handed back to the factory only after a successful flush.
		XMLStreamWriter writer = XMLStreamWriterFactory.create(out, "UTF-8");
		try {
			message.writeTo(writer);
			writer.flush();
		} catch (XMLStreamException e) {
			throw new WebServiceException(e);
		}
		XMLStreamWriterFactory.recycle(writer);
	}

	public void destroy() {
		if (threadPool != null) {
			// shutdown lets already queued reply tasks finish but rejects new ones; nulling the
			// field makes a repeated destroy skip this step.
			threadPool.shutdown();
			threadPool = null;
		}

		if (wsJMSListener != null) {
			try {
				wsJMSListener.destroy();
			} catch (JMSException ex) {
				// A JMSException from the listener is printed rather than thrown, so the caller of
				// destroy does not see it.
				ex.printStackTrace();
			}
		}
	}

	private class WSThreadFactory implements ThreadFactory {
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		private String threadName;

		protected WSThreadFactory(String threadName) {
			this.threadName = threadName;
		}

		public Thread newThread(Runnable r) {
			// Names threads like "JAXWS-JMS:<adapter name>-1", "-2" and so on, numbered per
			// factory; daemon threads do not keep the JVM running.
			Thread thread = new Thread(r, "JAXWS-JMS:" + threadName +"-"+ threadNumber.getAndIncrement());
			thread.setDaemon(true);
			return thread;
		}
	}
}
