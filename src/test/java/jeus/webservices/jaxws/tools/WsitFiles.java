package jeus.webservices.jaxws.tools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import jeus.util.xml.binding.JAXBContextFactory;
import jeus.xml.binding.jeusDD.PolicyConfigType;
import jeus.xml.binding.jeusDD.WebServicesConfigType;
import jeus.xml.util.XMLSurgeon;

/** Fixtures of the tools tests and queries on the files the tools write. */
public class WsitFiles {
    private static final String WSDL = "namespace-uri()='http://schemas.xmlsoap.org/wsdl/'";
    /** The WSDL binding element and its operation element, for {@link #assertions}. */
    public static final String BINDING = "//*[local-name()='binding' and " + WSDL + "]";
    public static final String OPERATION = BINDING + "/*[local-name()='operation' and " + WSDL + "]";

    /** A file under src/test/resources/tools. */
    public static String resource(String name) throws Exception {
        return new File(WsitFiles.class.getResource("/tools/" + name).toURI()).getPath();
    }

    public static List<PolicyConfigType> policies(String xml) throws Exception {
        Object config = XMLSurgeon.operate(JAXBContextFactory.getContext("jeus.xml.binding.jeusDD")
                .createUnmarshaller(), new ByteArrayInputStream(xml.getBytes("UTF-8")));
        return ((WebServicesConfigType) config).getPolicy();
    }

    /** How many elements of that local name the policy referenced from the WSDL element holds. */
    public static int assertions(File file, String subject, String localName) throws Exception {
        return count(file, "//*[local-name()='Policy'][@*[local-name()='Id']=substring-after(" + subject
                + "/*[local-name()='PolicyReference']/@URI,'#')]//*[local-name()='" + localName + "']");
    }

    /** How many elements of that local name and namespace the file holds. */
    public static int elements(File file, String namespace, String localName) throws Exception {
        return count(file, "//*[local-name()='" + localName + "' and namespace-uri()='" + namespace + "']");
    }

    private static int count(File file, String xpath) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return ((Double) XPathFactory.newInstance().newXPath().evaluate("count(" + xpath + ")",
                factory.newDocumentBuilder().parse(file), XPathConstants.NUMBER)).intValue();
    }
}
