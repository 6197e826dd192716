/*
 * Builds client service objects for the HelloService WSDL with one port. The tests check how the
 * WSDL location string is resolved, which calls a port yields, what a service inside a component
 * refuses, and how port info from a runtime descriptor ends up as stub properties. Each test makes
 * its own service through the service helper, so no state is shared between tests.
 */
package jeus.webservices.jaxrpc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;

import org.junit.Test;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.io.runtime.WebRuntimeDDFile;
import jeus.webservices.descriptor.jeusdd.client.ServiceClient;
import jeus.xml.binding.jeusDD.ContextType;

/** The client runtime's service: its WSDL, its dynamic calls, the stand alone check and the stub properties. */
public class BasicServiceTest {

    private static final QName SERVICE = new QName("urn:Hello", "HelloService");
    private static final QName PORT = new QName("urn:Hello", "HelloIFPort");
    private static final String RESOURCE = "jaxrpc-client/WEB-INF/wsdl/HelloService.wsdl";

    private static BasicService service(String wsdlLocation) {
        // One port, HelloIFPort, and the standard type mapping registry of the base service class;
        // only the WSDL location varies between tests.
        return new BasicService(SERVICE, new QName[] { PORT }, com.sun.xml.rpc.client.BasicService.createStandardTypeMappingRegistry(), wsdlLocation);
    }

    @Test
    public void theWsdlIsAUrlAFileOrAClassPathResource() throws Exception {
        URL resource = getClass().getClassLoader().getResource(RESOURCE);
        File file = new File(resource.toURI());
        // An absolute URL is kept as is, a file path becomes its file URL, and a relative name is
        // looked up on the class path, giving the same URL as the resource.
        assertEquals(resource, service(resource.toExternalForm()).getWSDLDocumentLocation());
        assertEquals(file.toURI().toURL(), service(file.getPath()).getWSDLDocumentLocation());
        assertEquals(resource, service(RESOURCE).getWSDLDocumentLocation());
        // A name found neither way leaves the location null rather than throwing.
        assertNull(service("no/such/HelloService.wsdl").getWSDLDocumentLocation());
    }

    @Test
    public void theCallsOfAPortAreTheOperationsOfTheWsdl() throws Exception {
        BasicService service = service(RESOURCE);
        Call[] calls = service.getCalls(PORT);
        // The port of the WSDL has two operations, so two calls; the first is named in the
        // urn:Hello namespace.
        assertEquals(2, calls.length);
        assertEquals("urn:Hello", calls[0].getOperationName().getNamespaceURI());
        try {
            // A port the service was not built with is an error, not an empty array.
            service.getCalls(new QName("urn:Hello", "NoPort"));
            fail("calls of a port that the service does not have");
        } catch (ServiceException expected) {
        }
    }

    @Test
    public void aComponentsServiceRefusesItsRegistriesButStillMakesCalls() throws Exception {
        BasicService service = service(RESOURCE);
        // Marking the service as not stand alone makes both registry getters throw, yet createCall
        // still works and its call carries the rpc operation style.
        service.setStandalone(false);
        try {
            service.getHandlerRegistry();
            fail("handler registry of a component's service");
        } catch (UnsupportedOperationException expected) {
        }
        try {
            service.getTypeMappingRegistry();
            fail("type mapping registry of a component's service");
        } catch (UnsupportedOperationException expected) {
        }
        assertEquals("rpc", service.createCall().getProperty(Call.OPERATION_STYLE_PROPERTY));
    }

    @Test
    public void theStubPropertiesOfThePortInfoAreSetOnTheStubsOfItsPort() throws Exception {
        FileArchive module = new FileArchive(new File(getClass().getResource("/jaxrpc-client").toURI()));
        // The runtime descriptor of the client module folder is read, and its first service-client
        // supplies the port info list.
        ContextType dd = (ContextType) new WebRuntimeDDFile(null).getDeploymentDescriptor(module);
        BasicService service = service(RESOURCE);
        service.setPortInfoList(new ServiceClient(dd.getServiceRef().getServiceClient().get(0)).getPortInfoList());
        MapStub stub = new MapStub();
        service.configureStubProperties(stub, PORT);
        // The port info for HelloIFPort sets the endpoint address property on the stub.
        assertEquals("http://127.0.0.1:8088/hello/hello", stub._getProperty(Stub.ENDPOINT_ADDRESS_PROPERTY));
        MapStub other = new MapStub();
        service.configureStubProperties(other, new QName("urn:Hello", "OtherPort"));
        // A port with no port info leaves the stub without any property.
        assertTrue(other.properties.isEmpty());
        // The interface class is mapped back to the WSDL port it is bound to.
        assertEquals(PORT, service.getWSDLPortForInterface(jeus.webservices.jaxrpc.example.module.HelloIF.class));
    }

    /**
     * Keeps set properties in a map so the test can read them back and check that none were set.
     */
    private static class MapStub implements Stub {
        final Map<String, Object> properties = new HashMap<String, Object>();

        public void _setProperty(String name, Object value) {
            properties.put(name, value);
        }

        public Object _getProperty(String name) {
            return properties.get(name);
        }

        public Iterator<String> _getPropertyNames() {
            return properties.keySet().iterator();
        }
    }
}
