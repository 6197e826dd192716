// Stand-in for the host server's StAX helpers: finding an element in a stream and reading the next element's name.
package jeus.xml.util;

import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

public class StAXProcessor {

    /** A reader of the stream, placed just after the first start tag of that name; null when there is none. */
    public static XMLEventReader getNextFirstXMLEventReaderForQName(InputStream in, QName qname) throws XMLStreamException {
        XMLEventReader reader = XMLInputFactory.newInstance().createXMLEventReader(in);
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            if (event.isStartElement() && event.asStartElement().getName().equals(qname)) {
                return reader;
            }
        }
        return null;
    }

    /** The name of the next start tag before the current element ends; null when there is none. */
    public static QName getNextFirstElementQnameFromCurrentXMLEventReader(XMLEventReader reader) throws XMLStreamException {
        while (reader.hasNext()) {
            XMLEvent event = reader.nextEvent();
            if (event.isStartElement()) {
                return event.asStartElement().getName();
            }
            if (event.isEndElement()) {
                return null;
            }
        }
        return null;
    }
}
