// Stand-in for the host server's descriptor binder: unmarshals a descriptor into the JAXB types of one binding package.
package jeus.xml.binding;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import jeus.util.xml.binding.JAXBContextFactory;

/**
 * The standard descriptors come in the J2EE 1.4, Java EE 5/6 and Java EE 7 namespaces; the context of
 * their binding package reads all three (JAXBContextFactory).
 */
public class DescriptorBinder {

    private final JAXBContext context;

    /** Binds the package of the given class (its ObjectFactory or any of its types). */
    public DescriptorBinder(Class<?> bindingClass) throws JAXBException {
        context = JAXBContextFactory.getContext(bindingClass.getPackage().getName(), bindingClass.getClassLoader());
    }

    public <T> T unmarshal(InputStream in, Class<T> type) throws JAXBException {
        try {
            return context.createUnmarshaller().unmarshal(XMLInputFactory.newInstance().createXMLStreamReader(in), type).getValue();
        } catch (XMLStreamException e) {
            throw new JAXBException(e);
        }
    }
}
