// Stand-in for the host server's DOM utility: namespace-aware parsing and serialization.
package jeus.util.xml;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

public class DomProcessor {

    /** Parses the stream (namespace aware) and closes it. */
    public static Document parse(InputStream in) throws Exception {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }
    }

    /** Writes the document as UTF-8, declaring the namespaces of elements and attributes made without prefix. */
    public static void serialize(Document document, OutputStream out) throws Exception {
        DOMImplementationLS ls = (DOMImplementationLS) document.getImplementation().getFeature("LS", "3.0");
        LSSerializer serializer = ls.createLSSerializer();
        serializer.getDomConfig().setParameter("namespaces", Boolean.TRUE);
        LSOutput output = ls.createLSOutput();
        output.setEncoding("UTF-8");
        output.setByteStream(out);
        serializer.write(document, output);
    }
}
