/*
 * Streams the document event by event from in to out as UTF-8. Each start and end element is
 * rebuilt with a converted name and declarations, and other events pass through unchanged. Stream
 * errors come out as an IOException with the XMLStreamException as its cause. Out is flushed but
 * not closed, so the caller still owns both streams.
 */
package jeus.webservices.jaxrpc.tools.wscompile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Converts a descriptor written in the Java EE namespace into a J2EE 1.4 document: the elements and
 * namespace declarations of the Java EE namespace move to the J2EE namespace, all else is copied.
 */
public class NamespaceConverter {

	private static final String JAVAEE_NAMESPACE = "http://java.sun.com/xml/ns/javaee";
	private static final String J2EE_NAMESPACE = "http://java.sun.com/xml/ns/j2ee";

	public static void convertJ2ee4Document(InputStream in, OutputStream out) throws IOException {
		try {
			XMLEventReader reader = XMLInputFactory.newInstance().createXMLEventReader(in);
			XMLEventWriter writer = XMLOutputFactory.newInstance().createXMLEventWriter(out, "UTF-8");
			XMLEventFactory factory = XMLEventFactory.newInstance();
			while (reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				if (event.isStartElement()) {
					StartElement start = event.asStartElement();
					List<Namespace> namespaces = new ArrayList<Namespace>();
					for (Iterator<?> it = start.getNamespaces(); it.hasNext();) {
						Namespace namespace = (Namespace) it.next();
						// A prefixed declaration keeps its prefix, so xmlns:j of the Java EE
						// namespace becomes xmlns:j of the J2EE one, and names written with j
						// still resolve.
						if (JAVAEE_NAMESPACE.equals(namespace.getNamespaceURI())) {
							namespace = namespace.isDefaultNamespaceDeclaration() ? factory.createNamespace(J2EE_NAMESPACE)
									: factory.createNamespace(namespace.getPrefix(), J2EE_NAMESPACE);
						}
						namespaces.add(namespace);
					}
					// Attributes are copied unchanged, so an attribute qualified by the Java EE
					// namespace keeps that namespace.
					event = factory.createStartElement(convert(start.getName()), start.getAttributes(), namespaces.iterator());
				} else if (event.isEndElement()) {
					// The end element takes the same converted name so that it matches its start.
					event = factory.createEndElement(convert(event.asEndElement().getName()), null);
				}
				writer.add(event);
			}
			writer.flush();
			reader.close();
		} catch (XMLStreamException ex) {
			IOException ioe = new IOException(ex.getMessage());
			ioe.initCause(ex);
			throw ioe;
		}
	}

	/**
	 * Only the namespace changes; the local part and prefix stay, so the written tags keep their
	 * form.
	 */
	private static QName convert(QName name) {
		if (!JAVAEE_NAMESPACE.equals(name.getNamespaceURI())) {
			return name;
		}
		return new QName(J2EE_NAMESPACE, name.getLocalPart(), name.getPrefix());
	}
}
