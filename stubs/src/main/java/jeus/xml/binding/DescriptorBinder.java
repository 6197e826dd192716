// Stand-in for the host server's descriptor binder: unmarshals a descriptor into the JAXB types of one binding package.
package jeus.xml.binding;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

import jeus.util.xml.binding.JAXBContextFactory;

/**
 * The standard descriptors come in the J2EE 1.4, Java EE 5/6 and Java EE 7 namespaces; a package bound
 * to one of them reads all three, as if written in its own.
 */
public class DescriptorBinder {

    private static final List<String> STANDARD_NAMESPACES = Arrays.asList("http://java.sun.com/xml/ns/j2ee",
            "http://java.sun.com/xml/ns/javaee", "http://xmlns.jcp.org/xml/ns/javaee");

    private final JAXBContext context;
    private final String namespace;

    /** Binds the package of the given class (its ObjectFactory or any of its types). */
    public DescriptorBinder(Class<?> bindingClass) throws JAXBException {
        Package bindingPackage = bindingClass.getPackage();
        context = JAXBContextFactory.getContext(bindingPackage.getName(), bindingClass.getClassLoader());
        namespace = bindingPackage.getAnnotation(XmlSchema.class).namespace().intern();
    }

    public <T> T unmarshal(InputStream in, Class<T> type) throws JAXBException {
        try {
            XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(in);
            if (STANDARD_NAMESPACES.contains(namespace)) {
                reader = new StreamReaderDelegate(reader) {
                    @Override
                    public String getNamespaceURI() {
                        return map(super.getNamespaceURI());
                    }

                    @Override
                    public String getNamespaceURI(int index) {
                        return map(super.getNamespaceURI(index));
                    }

                    @Override
                    public String getNamespaceURI(String prefix) {
                        return map(super.getNamespaceURI(prefix));
                    }

                    @Override
                    public String getAttributeNamespace(int index) {
                        return map(super.getAttributeNamespace(index));
                    }
                };
            }
            return context.createUnmarshaller().unmarshal(reader, type).getValue();
        } catch (XMLStreamException e) {
            throw new JAXBException(e);
        }
    }

    /** JAXB compares namespace URIs by identity, so the replacement is an interned string. */
    private String map(String uri) {
        return STANDARD_NAMESPACES.contains(uri) ? namespace : uri;
    }
}
