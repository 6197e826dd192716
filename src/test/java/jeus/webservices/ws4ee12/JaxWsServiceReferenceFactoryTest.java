/*
 * Tests the JNDI object factory behind a JAX-WS service-ref by building References with
 * ServiceRefExample and looking them up against a deployed module. The class setup deploys the
 * module once, records its archive URI and endpoint address, writes a WSDL copy whose port address
 * is moved, and makes the module's loader the context class loader. Teardown restores that loader
 * and stops the web container. Each test varies the Reference's addresses, such as descriptors,
 * WSDL location, type or feature entries, and checks the Service or port it gets back. All tests
 * share this static state, so deploy must run before any of them.
 */
package jeus.webservices.ws4ee12;

import static jeus.webservices.ws4ee12.ServiceRefExample.add;
import static jeus.webservices.ws4ee12.ServiceRefExample.lookup;
import static jeus.webservices.ws4ee12.ServiceRefExample.read;
import static jeus.webservices.ws4ee12.ServiceRefExample.reference;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.naming.Reference;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.RespectBindingFeature;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.soap.AddressingFeature;
import javax.xml.ws.soap.MTOMFeature;
import javax.xml.ws.soap.SOAPBinding;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.xml.ws.api.WSBinding;

import jeus.servlet.engine.Context;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.jaxws.example.WebModuleExample;
import jeus.xml.binding.j2ee.ServiceRefType;
import jeus.xml.binding.jeusDD.ServiceClientType;

public class JaxWsServiceReferenceFactoryTest {

	private static final QName HELLO_SERVICE = new QName("http://ws4ee12.webservices.jeus/", "HelloService");
	/**
	 * Used as the Reference's service class name and, when also passed as the type entry, to ask
	 * for the Service itself rather than a port.
	 */
	private static final String SERVICE = HelloService.class.getName();

	private static Context context;
	/**
	 * archiveUri is added to each lookup as its archiveUri address; address is the live endpoint
	 * URL.
	 */
	private static String archiveUri, address;
	private static File movedWsdl;
	private static ClassLoader previousLoader;

	@BeforeClass
	public static void deploy() throws Exception {
		context = ServiceRefExample.deploy();
		archiveUri = context.getDeployer().getDeploymentRootArchive().getArchiveUri();
		// ServiceRefExample.deploy starts the container on port 0, so the real port is read back
		// from the listener.
		address = "http://127.0.0.1:" + WebContainer.getInstance().getListenerAddress().getPort() + "/app/HelloService";
		movedWsdl = ServiceRefExample.movedWsdl(address);
		previousLoader = Thread.currentThread().getContextClassLoader();
		// All tests run with the module's loader as context class loader; undeploy puts the saved
		// one back.
		Thread.currentThread().setContextClassLoader(context.getContextLoader());
	}

	@AfterClass
	public static void undeploy() throws Exception {
		Thread.currentThread().setContextClassLoader(previousLoader);
		WebContainer.getInstance().stop();
	}

	@Test
	public void lookupOfServiceRefGivesPortThatCallsEndpoint() throws Exception {
		// The web.xml service-ref with no type, no declaring class and a blank WSDL location must
		// still give a Hello port whose call reaches the endpoint and whose SOAP binding has MTOM
		// on.
		Hello hello = (Hello) lookup(reference(SERVICE, null, null, ServiceRefExample.serviceRef(context), null, ""), archiveUri);
		assertEquals("Hello, duke", hello.sayHello("duke"));
		assertTrue(((SOAPBinding) ((BindingProvider) hello).getBinding()).isMTOMEnabled());
	}

	@Test
	public void wsdlLocationComesFromOverrideThenReferenceThenLocalPortThenGeneratedFile() throws Exception {
		// The client DD's wsdl-override must win over the reference's own WSDL address.
		ServiceClientType override = read(client("<wsdl-override>" + movedWsdl.toURI() + "</wsdl-override>"), ServiceClientType.class);
		assertEquals(movedWsdl.toURI().toURL(), service(override, address + "?wsdl", archiveUri).getWSDLDocumentLocation());
		// An absolute file path as location is used as is.
		assertEquals(movedWsdl.toURI().toURL(), service(null, movedWsdl.getPath(), archiveUri).getWSDLDocumentLocation());
		// A bare file name is resolved against the archive folder, here the WSDL copy's parent
		// folder.
		assertEquals(movedWsdl.toURI().toURL(), service(null, movedWsdl.getName(), movedWsdl.getParent()).getWSDLDocumentLocation());
		// A blank location falls back to the local endpoint's WSDL at address?wsdl.
		assertEquals(new URL(address + "?wsdl"), service(null, " ", archiveUri).getWSDLDocumentLocation());
		// no answer at the reference's WSDL address: the WSDL of the local endpoint is written into the generation folder
		File generated = new File(context.getDeployer().getGenerationDirectory(), "__ws/HelloService.wsdl");
		// A .invalid host never resolves, so the reference's WSDL cannot be fetched and the
		// generated file must be used instead.
		Service fromGenerated = service(null, "http://ws.invalid/app/HelloService?wsdl", archiveUri);
		assertEquals(generated.toURI().toURL(), fromGenerated.getWSDLDocumentLocation());
		// Even with the generated WSDL, the port's endpoint address stays the one the reference
		// named.
		assertEquals("http://ws.invalid/app/HelloService",
				((BindingProvider) fromGenerated.getPort(Hello.class)).getRequestContext().get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY));
	}

	@Test
	public void serviceNameComesFromClientDDThenServiceRefThenWsdl() throws Exception {
		// The client DD names the service by a prefixed QName bound to HelloService's namespace.
		ServiceClientType serviceClient = read(client("<service-qname xmlns:h='" + HELLO_SERVICE.getNamespaceURI() + "'>h:HelloService</service-qname>"),
				ServiceClientType.class);
		// A service-ref whose name matches nothing, so the assertion shows the client DD's name
		// wins over it.
		ServiceRefType wrongName = read(serviceRef("<service-qname>Nothing</service-qname>"), ServiceRefType.class);
		Reference reference = reference(Service.class.getName(), null, null, wrongName, serviceClient, movedWsdl.getPath());
		assertEquals(HELLO_SERVICE, ((Service) lookup(reference, archiveUri)).getServiceName());
		// With neither descriptor, the name must come from the WSDL file.
		reference = reference(Service.class.getName(), null, null, null, null, movedWsdl.getPath());
		assertEquals(HELLO_SERVICE, ((Service) lookup(reference, archiveUri)).getServiceName());
		// a plain Service without any WSDL
		ServiceRefType named = read(serviceRef("<service-qname xmlns:d='urn:d'>d:Dynamic</service-qname>"), ServiceRefType.class);
		// A named service-ref with a blank location gives a dynamic Service that has the
		// descriptor's name and no WSDL.
		Service dynamic = (Service) lookup(reference(Service.class.getName(), null, null, named, null, ""), archiveUri);
		assertEquals(new QName("urn:d", "Dynamic"), dynamic.getServiceName());
		assertNull(dynamic.getWSDLDocumentLocation());
	}

	@Test
	public void endpointInterfaceOrFeaturedPortComponentRefGivesPortElseService() throws Exception {
		String wsdl = movedWsdl.getPath();
		// A type equal to the service class gives the Service; a type naming the Hello interface
		// gives a port.
		assertTrue(lookup(reference(SERVICE, SERVICE, getClass().getName(), null, null, wsdl), archiveUri) instanceof HelloService);
		assertTrue(lookup(reference(SERVICE, Hello.class.getName(), getClass().getName(), null, null, wsdl), archiveUri) instanceof Hello);
		ServiceRefType plain = read(serviceRef(portComponentRef("")), ServiceRefType.class);
		// A port-component-ref without feature elements and no type still gives the Service, not a
		// port.
		assertTrue(lookup(reference(SERVICE, null, null, plain, null, wsdl), archiveUri) instanceof HelloService);
	}

	@Test
	public void featuresComeFromReferenceBeforePortComponentRef() throws Exception {
		// The descriptor asks for required addressing with ANONYMOUS responses and for
		// respect-binding.
		ServiceRefType serviceRef = read(serviceRef(portComponentRef("<addressing><required>true</required><responses>ANONYMOUS</responses></addressing>"
				+ "<respect-binding/>")), ServiceRefType.class);
		Reference reference = reference(SERVICE, null, null, serviceRef, null, movedWsdl.getPath());
		// Reference entries set addressing and MTOM directly, competing with the descriptor's
		// addressing.
		add(reference, "addressing.enabled", "true");
		add(reference, "addressing.required", "false");
		add(reference, "mtom.enabled", "true");
		add(reference, "mtom.threshold", "2048");
		WSBinding binding = (WSBinding) ((BindingProvider) lookup(reference, archiveUri)).getBinding();
		AddressingFeature addressing = binding.getFeature(AddressingFeature.class);
		assertTrue(addressing.isEnabled());
		// Required is false and responses is ALL rather than ANONYMOUS, so the reference's
		// addressing replaces the descriptor's as a whole instead of merging field by field;
		// respect-binding, which the reference does not set, still comes from the descriptor.
		assertFalse(addressing.isRequired());
		assertEquals(AddressingFeature.Responses.ALL, addressing.getResponses());
		assertEquals(2048, binding.getFeature(MTOMFeature.class).getThreshold());
		assertTrue(binding.isFeatureEnabled(RespectBindingFeature.class));
	}

	@Test
	public void clientOnlyModuleWithoutItsWsdlFileTakesTheServiceClassWsdl() throws Exception {
		// The endpoint's port changes on each run, so its live WSDL is copied to the path
		// RemoteHelloService names.
		Files.copy(new URL(address + "?wsdl").openStream(), Paths.get(RemoteHelloService.WSDL), StandardCopyOption.REPLACE_EXISTING);
		File module = Files.createTempDirectory("client").toFile();
		// An empty temporary folder is deployed as a second module at /client, so it holds no
		// WEB-INF/wsdl/Hello.wsdl.
		Thread.currentThread().setContextClassLoader(WebModuleExample.deploy(WebContainer.getInstance(), module, "/client").getContextLoader());
		try {
			// The named WSDL file is absent from this module, yet the call must succeed through
			// the service class's wsdlLocation.
			Reference reference = reference(RemoteHelloService.class.getName(), Hello.class.getName(), getClass().getName(), null, null, "WEB-INF/wsdl/Hello.wsdl");
			assertEquals("Hello, duke", ((Hello) lookup(reference, module.getPath())).sayHello("duke"));
		} finally {
			// Restored in finally so later tests keep the first module's loader even when this one
			// fails.
			Thread.currentThread().setContextClassLoader(context.getContextLoader());
		}
	}

	/** A client's service class that names the live endpoint's WSDL (a copy, as the port is not fixed). */
	@WebServiceClient(name = "HelloService", targetNamespace = "http://ws4ee12.webservices.jeus/", wsdlLocation = RemoteHelloService.WSDL)
	public static class RemoteHelloService extends Service {
		static final String WSDL = "target/remote-hello.wsdl";

		public RemoteHelloService(URL wsdlDocumentLocation, QName serviceName) {
			super(wsdlDocumentLocation, serviceName);
		}
	}

	/**
	 * Asks for a Service with no service-ref, varying only the client DD, WSDL location and
	 * archive folder.
	 */
	private static Service service(ServiceClientType serviceClient, String wsdlLocation, String archiveUri) throws Exception {
		return (Service) lookup(reference(SERVICE, SERVICE, JaxWsServiceReferenceFactoryTest.class.getName(), null, serviceClient, wsdlLocation), archiveUri);
	}

	/**
	 * Wraps content in the server's client DD root element and namespace so read can bind it.
	 */
	private static String client(String content) {
		return "<service-client xmlns='http://www.tmaxsoft.com/xml/ns/jeus'>" + content + "</service-client>";
	}

	/**
	 * Wraps content in a Java EE service-ref element in its namespace.
	 */
	private static String serviceRef(String content) {
		return "<service-ref xmlns='http://java.sun.com/xml/ns/javaee'>" + content + "</service-ref>";
	}

	/**
	 * A port-component-ref naming Hello as its endpoint interface, followed by the given feature
	 * elements.
	 */
	private static String portComponentRef(String features) {
		return "<port-component-ref><service-endpoint-interface>" + Hello.class.getName() + "</service-endpoint-interface>" + features
				+ "</port-component-ref>";
	}
}
