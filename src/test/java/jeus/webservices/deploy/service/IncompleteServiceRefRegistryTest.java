/*
 * Unmarshals a service-ref whose port-component-link "late#HelloPort" names a port of another
 * module and pairs it with the jaxrpc-client module's first service-client. Linking it makes the
 * shared registry keep the pair under "late". The ref is then bound in JNDI under /client.
 * Publishing a different port must leave the pair and the binding unchanged. Publishing the linked
 * port must set the pair's WSDL override and service QName and rebind the name. Unregistering
 * "late" leaves no pairs for it.
 */
package jeus.webservices.deploy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.xml.namespace.QName;

import org.junit.Test;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.io.runtime.WebRuntimeDDFile;
import jeus.jndi.jns.delegate.BindingLogicalNamespace;
import jeus.webservices.deploy.client.ServiceRefDeployer;
import jeus.webservices.ws4ee12.PortComponentLinkProcessor;
import jeus.xml.binding.DescriptorBinder;
import jeus.xml.binding.j2ee.ServiceRefType;
import jeus.xml.binding.jeusDD.ContextType;
import jeus.xml.binding.webservicesHelper.ServiceRefPair;

/** A service-ref that links a port of another module is completed and rebound when that port is published. */
public class IncompleteServiceRefRegistryTest {

    /**
     * The QNames of the publication that must match; PORT's local name HelloIFPort differs from
     * the component name HelloPort in the link.
     */
    private static final QName SERVICE = new QName("urn:Hello", "HelloService");
    private static final QName PORT = new QName("urn:Hello", "HelloIFPort");

    @Test
    public void aLinkedServiceRefIsCompletedWhenItsPortIsPublished() throws Exception {
        ServiceRefType stdRef = new DescriptorBinder(ServiceRefType.class).unmarshal(new ByteArrayInputStream(
                ("<service-ref xmlns=\"http://java.sun.com/xml/ns/j2ee\"><service-ref-name>service/Hello</service-ref-name>"
                + "<service-interface>jeus.webservices.jaxrpc.example.module.HelloService</service-interface><port-component-ref>"
                + "<service-endpoint-interface>jeus.webservices.jaxrpc.example.module.HelloIF</service-endpoint-interface>"
                + "<port-component-link>late#HelloPort</port-component-link></port-component-ref></service-ref>").getBytes("UTF-8")), ServiceRefType.class);
        FileArchive module = new FileArchive(new File(getClass().getResource("/jaxrpc-client").toURI()));
        ContextType dd = (ContextType) new WebRuntimeDDFile(null).getDeploymentDescriptor(module);
        ServiceRefPair pair = new ServiceRefPair(stdRef, dd.getServiceRef().getServiceClient().get(0));
        // Linking files the pair under the module named before '#', here "late", as the next
        // assertion checks.
        PortComponentLinkProcessor.link(pair, "client");

        IncompleteServiceRefRegistry registry = IncompleteServiceRefRegistry.getRegistry();
        assertSame(pair, registry.getPairs("late").get(0));
        // An empty loader acts as the component's loader; it is both the context loader for the
        // java:comp lookups and the loader passed to bindServiceRef.
        ClassLoader component = new URLClassLoader(new URL[0]);
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(component);
        try {
            ServiceRefDeployer.bindServiceRef("/client", pair, component);
            Object bound = BindingLogicalNamespace.lookup("java:comp/env/service/Hello");

            // Same module and service but port OtherPort, so the link does not match and the pair
            // and binding stay as they were.
            registry.publishService("late", "http://127.0.0.1:8088/late/other", SERVICE, new QName("urn:Hello", "OtherPort"));
            assertNull(pair.getWsdlOverride());
            assertSame(bound, BindingLogicalNamespace.lookup("java:comp/env/service/Hello"));

            // The matching port: the override becomes the published address with "?wsdl" appended,
            // e.g. ".../late/hello" gives ".../late/hello?wsdl".
            registry.publishService("late", "http://127.0.0.1:8088/late/hello", SERVICE, PORT);
            assertEquals("http://127.0.0.1:8088/late/hello?wsdl", pair.getWsdlOverride());
            assertEquals(SERVICE, pair.getServiceQName());
            // A different object under the same name shows the ref was rebound with the completed
            // pair.
            assertNotSame(bound, BindingLogicalNamespace.lookup("java:comp/env/service/Hello"));
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
        // The registry is shared across tests, so its "late" entry is removed, and getPairs then
        // returns null, not an empty list.
        registry.unregister("late");
        assertNull(registry.getPairs("late"));
    }
}
