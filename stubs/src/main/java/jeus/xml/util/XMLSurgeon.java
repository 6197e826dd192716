// Stand-in for the host server's descriptor reader: unmarshals one descriptor stream.
package jeus.xml.util;

import java.io.InputStream;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;

public class XMLSurgeon {

    /** Unmarshals the stream, closes it, and returns the root object (a root element's value). */
    public static Object operate(Unmarshaller unmarshaller, InputStream in) throws Exception {
        try {
            Object result = unmarshaller.unmarshal(in);
            return result instanceof JAXBElement ? ((JAXBElement<?>) result).getValue() : result;
        } finally {
            in.close();
        }
    }
}
