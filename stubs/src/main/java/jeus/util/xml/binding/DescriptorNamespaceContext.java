// Part of the stand-in for the host server's JAXB context cache: a context whose unmarshallers read the
// J2EE 1.4 and Java EE 7 descriptor namespaces as the Java EE 5/6 one that the descriptor binding uses.
package jeus.util.xml.binding;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.UnmarshallerHandler;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.bind.helpers.AbstractUnmarshallerImpl;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

@SuppressWarnings("deprecation")
class DescriptorNamespaceContext extends JAXBContext {

    private static final String JAVAEE = "http://java.sun.com/xml/ns/javaee";
    private static final String J2EE = "http://java.sun.com/xml/ns/j2ee";
    private static final String JAVAEE7 = "http://xmlns.jcp.org/xml/ns/javaee";

    private final JAXBContext delegate;

    DescriptorNamespaceContext(JAXBContext delegate) {
        this.delegate = delegate;
    }

    public Unmarshaller createUnmarshaller() throws JAXBException {
        return new NamespaceUnmarshaller(delegate.createUnmarshaller());
    }

    public Marshaller createMarshaller() throws JAXBException {
        return delegate.createMarshaller();
    }

    public javax.xml.bind.Validator createValidator() throws JAXBException {
        return delegate.createValidator();
    }

    private static String map(String uri) {
        return J2EE.equals(uri) || JAVAEE7.equals(uri) ? JAVAEE : uri;
    }

    /** The reader, reporting the J2EE 1.4 and Java EE 7 namespaces as the Java EE one. */
    private static XMLStreamReader mapped(XMLStreamReader reader) {
        return new StreamReaderDelegate(reader) {
            public String getNamespaceURI() {
                return map(super.getNamespaceURI());
            }

            public String getNamespaceURI(int index) {
                return map(super.getNamespaceURI(index));
            }

            public String getNamespaceURI(String prefix) {
                return map(super.getNamespaceURI(prefix));
            }

            public String getAttributeNamespace(int index) {
                return map(super.getAttributeNamespace(index));
            }
        };
    }

    private static class NamespaceUnmarshaller extends AbstractUnmarshallerImpl {

        private final Unmarshaller delegate;

        NamespaceUnmarshaller(Unmarshaller delegate) {
            this.delegate = delegate;
        }

        protected Object unmarshal(XMLReader reader, InputSource source) throws JAXBException {
            XMLFilterImpl filter = new XMLFilterImpl(reader) {
                public void startPrefixMapping(String prefix, String uri) throws SAXException {
                    super.startPrefixMapping(prefix, map(uri));
                }

                public void startElement(String uri, String localName, String qName, Attributes atts)
                        throws SAXException {
                    super.startElement(map(uri), localName, qName, atts);
                }

                public void endElement(String uri, String localName, String qName) throws SAXException {
                    super.endElement(map(uri), localName, qName);
                }
            };
            return delegate.unmarshal(new SAXSource(filter, source));
        }

        public Object unmarshal(Node node) throws JAXBException {
            return delegate.unmarshal(node);
        }

        public Object unmarshal(XMLStreamReader reader) throws JAXBException {
            return delegate.unmarshal(mapped(reader));
        }

        public Object unmarshal(XMLEventReader reader) throws JAXBException {
            return delegate.unmarshal(reader);
        }

        public <T> JAXBElement<T> unmarshal(Node node, Class<T> type) throws JAXBException {
            return delegate.unmarshal(node, type);
        }

        public <T> JAXBElement<T> unmarshal(Source source, Class<T> type) throws JAXBException {
            return delegate.unmarshal(source, type);
        }

        public <T> JAXBElement<T> unmarshal(XMLStreamReader reader, Class<T> type) throws JAXBException {
            return delegate.unmarshal(mapped(reader), type);
        }

        public <T> JAXBElement<T> unmarshal(XMLEventReader reader, Class<T> type) throws JAXBException {
            return delegate.unmarshal(reader, type);
        }

        public UnmarshallerHandler getUnmarshallerHandler() {
            return delegate.getUnmarshallerHandler();
        }

        public void setEventHandler(ValidationEventHandler handler) throws JAXBException {
            delegate.setEventHandler(handler);
        }

        public ValidationEventHandler getEventHandler() throws JAXBException {
            return delegate.getEventHandler();
        }
    }
}
