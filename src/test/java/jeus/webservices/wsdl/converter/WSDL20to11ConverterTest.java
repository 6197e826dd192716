/*
 * Converts a WSDL 2.0 file to WSDL 1.1 and reads the result back with WSDL4J to check that the
 * interface became a portType, the binding kept its SOAP actions and the service kept its endpoint
 * address.
 */
package jeus.webservices.wsdl.converter;

import static jeus.webservices.jaxws.tools.WsitFiles.resource;
import static org.junit.Assert.*;

import java.io.File;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WSDL20to11ConverterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertsInterfaceBindingAndServiceToWsdl11() throws Exception {
        File wsdl20 = new File(resource("Hello20.wsdl"));
        // convert takes the source URI and an output folder and returns a file in that folder
        // named after the source with "-wsdl11" added.
        File wsdl11 = new WSDL20to11Converter().convert(wsdl20.toURI(), tmp.getRoot().getPath());
        assertEquals(new File(tmp.getRoot(), "Hello20-wsdl11.wsdl"), wsdl11);

        Definition definition = WSDLFactory.newInstance().newWSDLReader().readWSDL(wsdl11.getPath());
        // Each message must carry one part named parameters that refers to an element, in
        // document/literal wrapped form.
        Operation operation = definition.getPortType(new QName("http://x.com/", "Hello")).getOperation("sayHello",
                null, null);
        assertEquals(new QName("http://x.com/", "sayHello"), operation.getInput().getMessage().getPart("parameters")
                .getElementName());
        assertEquals(new QName("http://x.com/", "sayHelloResponse"), operation.getOutput().getMessage()
                .getPart("parameters").getElementName());

        Port port = definition.getService(new QName("http://x.com/", "HelloService")).getPort("HelloPort");
        // The endpoint must become a port whose first extensibility element is a SOAP 1.1 address
        // with the original location.
        assertEquals("http://127.0.0.1:8088/hello", ((SOAPAddress) port.getExtensibilityElements().get(0))
                .getLocationURI());
        Binding binding = port.getBinding();
        assertEquals("Hello", binding.getPortType().getQName().getLocalPart());
        BindingOperation bindingOperation = binding.getBindingOperation("sayHello", null, null);
        // The operation's SOAP action must carry over to the binding operation.
        assertEquals("urn:sayHello", ((SOAPOperation) bindingOperation.getExtensibilityElements().get(0))
                .getSoapActionURI());
        // The schema types must also be copied into the 1.1 definition.
        assertNotNull(definition.getTypes());
    }
}
