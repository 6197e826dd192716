/*
 * Checks that a WSDL port with a SOAP/JMS binding gets the SOAP 1.1 JMS binding ID. The binding's
 * SOAP/JMS elements become the properties of `SoapJmsBindingFeature`, while other extension
 * elements, such as addressing, still reach their own parsers.
 */
package jeus.webservices.jaxws.transport.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.soap.AddressingFeature;

import org.junit.Test;

import com.sun.xml.ws.api.WSBinding;

public class SoapJmsBindingWSDLParserExtensionTest {

    @Test
    public void soapJmsElementsOfTheBindingBecomeItsPropertiesAndOthersStayForTheirExtensions() {
        Service service = Service.create(getClass().getResource("/jms/addressing.wsdl"), new QName("urn:hello-jms", "HelloJmsService"));
        Dispatch<Source> client = service.createDispatch(new QName("urn:hello-jms", "HelloPort_jms"), Source.class, Service.Mode.PAYLOAD);
        WSBinding binding = (WSBinding) ((BindingProvider) client).getBinding();
        assertEquals(SoapJmsBindingID.SOAP11_JMS, binding.getBindingId());
        Properties properties = binding.getFeature(SoapJmsBindingFeature.class).getBindingProperties();
        assertEquals("CF", properties.get("jndiConnectionFactoryName"));
        assertEquals("HelloQ", properties.get("jndi-queue.Alias"));
        // Exactly two properties means no other binding element was taken as a SOAP/JMS property.
        assertEquals(2, properties.size());
        // Addressing must still be enabled from the same binding, so the JMS parser leaves
        // elements it does not handle to their own parsers.
        assertNotNull(binding.getFeature(AddressingFeature.class));
    }
}
