/*
 * Checks that ServiceClientDDInitializer builds the server's client DD from the service-ref WSDL
 * and mapping file of the jaxrpc-client module. For a web module the result becomes the web DD's
 * service-ref. For an EJB module each jeus-bean gets only the service-refs of the bean with the
 * same ejb-name. ServiceRefPair.makePairList is also checked to build the same client DD when no
 * jeus-web-dd.xml is given. Every result goes through assertHelloPort: one service-client
 * service/Hello with a single port-info for HelloIF at HelloIFPort.
 */
package jeus.webservices.deploy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.namespace.QName;

import org.junit.Test;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.io.WebDeploymentDescriptorFile;
import jeus.xml.binding.DescriptorBinder;
import jeus.xml.binding.j2ee.EjbJarType;
import jeus.xml.binding.j2ee.WebAppType;
import jeus.xml.binding.jeusDD.ContextType;
import jeus.xml.binding.jeusDD.JeusEjbDdType;
import jeus.xml.binding.jeusDD.JeusWebservicesClientDdType;
import jeus.xml.binding.jeusDD.PortInfoType;
import jeus.xml.binding.jeusDD.ServiceClientType;
import jeus.xml.binding.webservicesHelper.ServiceRefPair;

/** The server's client DD of a module's service-refs, made from their WSDLs and mapping files. */
public class ServiceClientDDInitializerTest {

    /**
     * The WSDL and mapping paths of every service-ref in these tests are resolved against this
     * resource module.
     */
    private final FileArchive module;

    public ServiceClientDDInitializerTest() throws Exception {
        module = new FileArchive(new File(getClass().getResource("/jaxrpc-client").toURI()));
    }

    @Test
    public void aWebModuleGetsAPortInfoPerMappedPortOfItsServiceRefs() throws Exception {
        // An empty web DD, which the initializer fills with the client DD it returns.
        ContextType webDD = new ContextType();
        WebAppType webApp = (WebAppType) new WebDeploymentDescriptorFile().getDeploymentDescriptor(module);
        JeusWebservicesClientDdType clientDD = ServiceClientDDInitializer.makeJeusWebservicesclientDdFromWebModule(module, webApp, webDD);
        assertSame(clientDD, webDD.getServiceRef());
        assertHelloPort(clientDD.getServiceClient().get(0));

        // A module without jeus-web-dd.xml has its JAX-RPC service-refs paired with the service-clients made so.
        assertHelloPort(ServiceRefPair.makePairList(module, webApp, null).get(0).getExtRef());
    }

    /** Only the bean that declares the service-ref gets it, in its jeus-bean. */
    @Test
    public void anEjbModuleGetsTheServiceRefsOfEachBeanInItsJeusBean() throws Exception {
        String ns = " xmlns=\"http://java.sun.com/xml/ns/j2ee\"";
        // Two beans, Other then Caller; only Caller declares the service-ref, whose WEB-INF paths
        // name files that exist in the jaxrpc-client resource module.
        EjbJarType ejbJar = new DescriptorBinder(EjbJarType.class).unmarshal(new ByteArrayInputStream(("<ejb-jar" + ns + "><enterprise-beans>"
                + "<session><ejb-name>Other</ejb-name></session><session><ejb-name>Caller</ejb-name><service-ref>"
                + "<service-ref-name>service/Hello</service-ref-name><wsdl-file>WEB-INF/wsdl/HelloService.wsdl</wsdl-file>"
                + "<jaxrpc-mapping-file>WEB-INF/mapping.xml</jaxrpc-mapping-file></service-ref></session>"
                + "</enterprise-beans></ejb-jar>").getBytes("UTF-8")), EjbJarType.class);
        ns = " xmlns=\"http://www.tmaxsoft.com/xml/ns/jeus\"";
        // The jeus-beans list the same names in the same order, so index 1 is Caller's entry.
        JeusEjbDdType ejbDD = new DescriptorBinder(JeusEjbDdType.class).unmarshal(new ByteArrayInputStream(("<jeus-ejb-dd" + ns + "><beanlist>"
                + "<jeus-bean><ejb-name>Other</ejb-name></jeus-bean><jeus-bean><ejb-name>Caller</ejb-name></jeus-bean>"
                + "</beanlist></jeus-ejb-dd>").getBytes("UTF-8")), JeusEjbDdType.class);
        ServiceClientDDInitializer.makeJeusWebservicesclientDdFromEjbModule(module, ejbJar, ejbDD);
        // Other's jeus-bean gets no service-ref element at all (null), not an empty one.
        assertEquals(null, ejbDD.getBeanlist().getJeusBean().get(0).getServiceRef());
        assertHelloPort(ejbDD.getBeanlist().getJeusBean().get(1).getServiceRef().getServiceClient().get(0));
    }

    private static void assertHelloPort(ServiceClientType serviceClient) {
        assertEquals("service/Hello", serviceClient.getServiceRefName());
        // Exactly one port-info shows that only the port mapped in the mapping file is taken.
        assertEquals(1, serviceClient.getPortInfo().size());
        PortInfoType portInfo = serviceClient.getPortInfo().get(0);
        assertEquals("jeus.webservices.jaxrpc.example.module.HelloIF", portInfo.getServiceEndpointInterface());
        assertEquals(new QName("urn:Hello", "HelloIFPort"), portInfo.getWsdlPort());
    }
}
