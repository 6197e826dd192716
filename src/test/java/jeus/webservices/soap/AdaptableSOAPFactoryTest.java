package jeus.webservices.soap;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;

import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;

import org.junit.Test;

import com.sun.xml.messaging.saaj.soap.ver1_2.SOAPFactory1_2Impl;
import com.sun.xml.rpc.streaming.XmlTreeWriter;

public class AdaptableSOAPFactoryTest {

    /** A SOAP factory of this package, listed on the class path next to the SAAJ RI's. */
    public static class Soap12Factory extends SOAPFactory1_2Impl {
    }

    /** The JAX-RPC RI asks SOAPFactory.newInstance() for its factory. */
    static class RiCaller extends XmlTreeWriter {
        RiCaller() {
            super(null);
        }

        static SOAPFactory soapFactory() throws SOAPException {
            return getSoapFactory();
        }
    }

    @Test
    public void eachCallerGetsTheFactoryOfItsPackage() throws Exception {
        File dir = new File("target/adaptable-soap-factory/META-INF/services");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, SOAPFactory.class.getName()));
        out.write((Soap12Factory.class.getName() + "\n").getBytes("UTF-8"));
        out.close();

        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        thread.setContextClassLoader(new URLClassLoader(new URL[] {dir.getParentFile().getParentFile().toURI().toURL()}, loader));
        System.setProperty(SOAPFactory.class.getName(), AdaptableSOAPFactory.className);
        try {
            // jeus.webservices. → this package's SOAP 1.2 factory; com.sun.xml. → the SAAJ RI's SOAP 1.1 one
            SOAPFactory own = SOAPFactory.newInstance();
            assertEquals(AdaptableSOAPFactory.class, own.getClass());
            assertEquals(SOAPConstants.URI_NS_SOAP_1_2_ENVELOPE, own.createFault().getNamespaceURI());
            assertEquals(SOAPConstants.URI_NS_SOAP_1_1_ENVELOPE, RiCaller.soapFactory().createFault().getNamespaceURI());
        } finally {
            System.clearProperty(SOAPFactory.class.getName());
            thread.setContextClassLoader(loader);
        }
    }

    @Test
    public void withoutACallerOfNewInstanceSoap11IsUsed() throws Exception {
        assertEquals(SOAPConstants.URI_NS_SOAP_1_1_ENVELOPE, new AdaptableSOAPFactory().createFault().getNamespaceURI());
    }
}
