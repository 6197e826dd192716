/*
 * Rewrites a service's WSDL so that the address of every wsdl:port whose name ends in "_jms"
 * becomes a SOAP/JMS URI. resolve first renders the document into memory with the given resolvers,
 * then streams it through a StAX event reader and writer. Every event is copied except the soap or
 * soap12 address element under a matching port, which is replaced. The new location combines the
 * JMSWebServiceFeature's destination, target service and connection factory name with the JNDI
 * initial context factory and provider URL. Those two JNDI values are read once, in a static
 * initializer, from a default InitialContext.
 */
package jeus.webservices.jaxws.transport.jms.server;

import com.sun.xml.ws.api.server.DocumentAddressResolver;
import com.sun.xml.ws.api.server.PortAddressResolver;
import com.sun.xml.ws.api.server.SDDocument;
import com.sun.xml.ws.api.server.WSEndpoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import jeus.webservices.jaxws.api.JMSWebServiceFeature;

public class JMSPortAddressResolver {
	private static final String JMS_PORT_SUFFIX = "_jms";
	private static final String JMS_SCHEME = "jms:";
	private static final String JMS_VARIANT = "jndi:";

	/**
	 * Shared by all instances; the input factory is used only for small documents and is never
	 * reconfigured.
	 */
	private static final XMLInputFactory inputFactory = XMLInputFactory.newInstance();
	private static final XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
	private static final XMLEventFactory eventFactory = XMLEventFactory.newInstance();

	private static final QName QN_ELT_WSDL_PORT = new QName("http://schemas.xmlsoap.org/wsdl/", "port");
	private static final QName QN_ELT_SOAP_ADDRESS = new QName("http://schemas.xmlsoap.org/wsdl/soap/", "address");
	private static final QName QN_ELT_SOAP12_ADDRESS = new QName("http://schemas.xmlsoap.org/wsdl/soap12/", "address");

	/**
	 * Both stay null if the InitialContext cannot be created, and then the
	 * jndiInitialContextFactory and jndiURL parameters are left out of the address.
	 */
	private static String providerUrl;
	private static String initialContextFactory;

	static {
		try {
			Context jndiContext = new InitialContext();
			initialContextFactory = (String)jndiContext.getEnvironment().get("java.naming.factory.initial");
			providerUrl = (String)jndiContext.getEnvironment().get("java.naming.provider.url");
		} catch (NamingException ex) {
			ex.printStackTrace();
		}
	}

	private WSEndpoint<?> endpoint;

	public JMSPortAddressResolver(WSEndpoint<?> endpoint) {
		this.endpoint = endpoint;
	}

	public void resolve(SDDocument sdDocument,
							PortAddressResolver portAddressResolver,
							DocumentAddressResolver documentAddressResolver,
							OutputStream outputStream) throws IOException {
		// dump in memory
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The document is rendered with the resolvers first, so addresses of non-JMS ports are
		// already final and only JMS port addresses change afterwards.
		sdDocument.writeTo(portAddressResolver, documentAddressResolver, bos);

		// replace wsdl
		InputStream inputStream = new ByteArrayInputStream(bos.toByteArray());
		// Only the host of this address is used, by getJndiURL.
		String requestUri = portAddressResolver.getAddressFor(endpoint.getServiceName(),
																	  endpoint.getPortName().getLocalPart());
		// The rewrite goes to a buffer first, so a failed one leaves no partial output behind.
		ByteArrayOutputStream rewritten = new ByteArrayOutputStream();
		try {
			replaceJMSEndpointAddress(inputStream, rewritten, requestUri);
			rewritten.writeTo(outputStream);
		} catch (XMLStreamException ex) {
			ex.printStackTrace();
			// When the rewrite fails to parse, the document is written without the replacement.
			sdDocument.writeTo(portAddressResolver, documentAddressResolver, outputStream);
		}
	}

	private void replaceJMSEndpointAddress(InputStream inputStream,
												  OutputStream outputStream,
												  String requestUri) throws XMLStreamException, IOException {
		// For a ByteArrayInputStream, available() is the remaining byte count, which here is the
		// whole document size.
		// A larger document gets a factory of its own, so the shared one is never reconfigured.
		XMLInputFactory factory = inputFactory;
		// Above 4000 bytes a fresh factory is sized to the whole document; for example, a
		// 10000-byte WSDL sets the Woodstox input buffer length to 10000.
		if (inputStream.available() > 4000) {
			factory = XMLInputFactory.newInstance();
			factory.setProperty("com.ctc.wstx.inputBufferLength", new Integer(inputStream.available()));
		}
		XMLEventReader eventReader = factory.createXMLEventReader(inputStream);
		XMLEventWriter eventWriter = outputFactory.createXMLEventWriter(outputStream);

		StartElement startElement = nextStartElement(eventReader, eventWriter);
		// nextStartElement returns start elements without writing them, so each caller must add
		// them itself; this writes the root element.
		if (startElement != null) eventWriter.add(startElement);
		while (startElement != null) { //wsdl:port
			// Copies elements until a wsdl:port whose name attribute ends in "_jms";
			// "StockPort_jms" matches, while "StockPort" is copied unchanged.
			while (startElement != null &&
					   (!startElement.getName().equals(QN_ELT_WSDL_PORT) || !startElement.getAttributeByName(new QName("", "name")).getValue().endsWith(JMS_PORT_SUFFIX))) { 
				startElement = nextStartElement(eventReader, eventWriter);
				if (startElement != null) eventWriter.add(startElement);
			}

			// After a match, scans for the next soap or soap12 address; that element is
			// deliberately not written so that it can be replaced.
			while (startElement != null &&
					   !startElement.getName().equals(QN_ELT_SOAP_ADDRESS) && !startElement.getName().equals(QN_ELT_SOAP12_ADDRESS)) {
				// Elements between the matched port and its address (such as wsdl:documentation) are
				// copied as they are.
				startElement = nextStartElement(eventReader, eventWriter);
				if (startElement != null && !startElement.getName().equals(QN_ELT_SOAP_ADDRESS) && !startElement.getName().equals(QN_ELT_SOAP12_ADDRESS)) eventWriter.add(startElement);
			}

			if (startElement != null) {
				String jmsUri = generateJmsUri();
				String jndiURL = getJndiURL(requestUri);
				// With destination Q1, target service StockService, factory name CF1, context
				// factory F and JNDI URL h:9736, this gives
				// "jms:jndi:Q1?targetService=StockService&jndiConnectionFactoryName=CF1&jndiInitialContextFactory=F&jndiURL=h:9736".
				String location = jmsUri + (initialContextFactory != null ? "&jndiInitialContextFactory=" + initialContextFactory : "") + (jndiURL != null ? "&jndiURL=" + jndiURL : "");

				QName name = startElement.asStartElement().getName(); // wsdl/soap:address
				// The replacement element carries only the new location attribute; the original
				// element's attributes are not copied.
				eventWriter.add(eventFactory.createStartElement(name.getPrefix(), name.getNamespaceURI(), name.getLocalPart()));
				eventWriter.add(eventFactory.createAttribute("location", location));

				eventWriter.add(eventFactory.createEndElement(name.getPrefix(), name.getNamespaceURI(), name.getLocalPart())); // end wsdl/soap:address
				// Events up to the original end element are copied, and that end element is
				// dropped because a replacement end element was already written.
				nextEndElement(eventReader, eventWriter); // skip the original address end element
			}
		}

		// Closing the writer flushes the rewritten document into the in-memory buffer.
		eventWriter.close();
	}

	/**
	 * Copies every event that is not a start element to the writer and returns the next start
	 * element unwritten, or null when the input ends.
	 */
	private StartElement nextStartElement(XMLEventReader eventReader, XMLEventWriter eventWriter)
		throws XMLStreamException {
		while (eventReader.hasNext()) {
			XMLEvent event = eventReader.nextEvent();
			if (event.getEventType() == XMLStreamConstants.START_ELEMENT) {
				return event.asStartElement();
			} else {
				eventWriter.add(event);
			}
		}

		return null;
	}

	/**
	 * Same as nextStartElement, but for end elements; the returned end element is not written.
	 */
	private EndElement nextEndElement(XMLEventReader eventReader, XMLEventWriter eventWriter)
		throws XMLStreamException {
		while (eventReader.hasNext()) {
			XMLEvent event = eventReader.nextEvent();
			if (event.getEventType() == XMLStreamConstants.END_ELEMENT) {
				return event.asEndElement();
			} else {
				eventWriter.add(event);
			}
		}

		return null;
	}

	private String generateJmsUri() {
		JMSWebServiceFeature jmsWebServiceFeature = endpoint.getBinding().getFeature(JMSWebServiceFeature.class);
		return JMS_SCHEME+JMS_VARIANT+ jmsWebServiceFeature.getDestinationName() +
				"?targetService=" + (!jmsWebServiceFeature.getTargetService().isEmpty() ? jmsWebServiceFeature.getTargetService() : endpoint.getSEIModel().getServiceQName().getLocalPart()) +
				"&jndiConnectionFactoryName=" + jmsWebServiceFeature.getJndiConnectionFactoryName();
	}

	private String getJndiURL(String requestUri) {
		if (providerUrl != null) {
			try {
				URL requestUrl = new URL(requestUri);
				// A "host:port" provider URL gets the host of the request; a URL with a scheme
				// (such as vm://name) is advertised as it is.
				return providerUrl.contains("://") ? providerUrl : requestUrl.getHost() + providerUrl.substring(providerUrl.indexOf(":"));
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return null;
	}
}
