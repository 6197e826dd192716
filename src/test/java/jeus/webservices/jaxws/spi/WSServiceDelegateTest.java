package jeus.webservices.jaxws.spi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.MTOMFeature;
import javax.xml.ws.soap.SOAPBinding;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.xml.ws.api.WSService;
import com.sun.xml.ws.api.addressing.AddressingVersion;
import com.sun.xml.ws.api.addressing.WSEndpointReference;

import jeus.servlet.engine.WebContainer;
import jeus.webservices.jaxws.client.ClientContainer;
import jeus.webservices.ws4ee12.Hello;
import jeus.webservices.ws4ee12.ServiceRefExample;
import jeus.webservices.ws4ee12.descriptor.ServiceRefDescUtil;
import jeus.webservices.ws4ee12.descriptor.ServiceRefPair;
import jeus.xml.binding.j2ee.ServiceRefType;
import jeus.xml.binding.jeusDD.ServiceClientType;

public class WSServiceDelegateTest {

	private static final String NS = "http://ws4ee12.webservices.jeus/";
	private static final QName SERVICE = new QName(NS, "HelloService"), PORT = new QName(NS, "HelloImplPort");

	private static String address;
	private static URL movedWsdl;

	@BeforeClass
	public static void deploy() throws Exception {
		ServiceRefExample.deploy();
		address = "http://127.0.0.1:" + WebContainer.getInstance().getListenerAddress().getPort() + "/app/HelloService";
		movedWsdl = ServiceRefExample.movedWsdl(address).toURI().toURL();
	}

	@AfterClass
	public static void undeploy() throws Exception {
		WebContainer.getInstance().stop();
	}

	@Test
	public void serviceCreatedForServiceRefAppliesItsDescriptors() throws Exception {
		ServiceRefType serviceRef = ServiceRefExample.read("<service-ref xmlns='http://java.sun.com/xml/ns/javaee'><port-component-ref>"
				+ "<service-endpoint-interface>" + Hello.class.getName() + "</service-endpoint-interface><enable-mtom>true</enable-mtom>"
				+ "</port-component-ref></service-ref>", ServiceRefType.class);
		ServiceClientType serviceClient = ServiceRefExample.read("<service-client xmlns='http://www.tmaxsoft.com/xml/ns/jeus'>"
				+ portInfo(Hello.class) + portInfo(Source.class) + "</service-client>", ServiceClientType.class);
		ServiceRefDescUtil descUtil = new ServiceRefDescUtil();
		descUtil.preServiceCreate(new ServiceRefPair(serviceRef, serviceClient));
		Service service = Service.create(movedWsdl, SERVICE);
		descUtil.postServiceCreate();
		Field delegate = Service.class.getDeclaredField("delegate");
		delegate.setAccessible(true);
		assertTrue(((WSServiceDelegate) delegate.get(service)).getContainer() instanceof ClientContainer);

		Hello hello = service.getPort(Hello.class);
		assertEquals(address, ((BindingProvider) hello).getRequestContext().get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY));
		assertTrue(((SOAPBinding) ((BindingProvider) hello).getBinding()).isMTOMEnabled());
		assertEquals("Hello, duke", hello.sayHello("duke"));

		Dispatch<Source> dispatch = service.createDispatch(PORT, Source.class, Service.Mode.PAYLOAD);
		Source answer = dispatch.invoke(new StreamSource(new StringReader("<h:sayHello xmlns:h='" + NS + "'><arg0>dispatch</arg0></h:sayHello>")));
		assertNotNull(answer);
	}

	@Test
	public void createDispatchHandsOnFeatures() throws Exception {
		Service service = Service.create(movedWsdl, SERVICE);
		JAXBContext jaxbContext = JAXBContext.newInstance(new Class<?>[0]);
		Dispatch<Object> dispatch = service.createDispatch(PORT, jaxbContext, Service.Mode.PAYLOAD, new MTOMFeature(true));
		assertTrue(((SOAPBinding) dispatch.getBinding()).isMTOMEnabled());
		WSEndpointReference reference = new WSEndpointReference(address, AddressingVersion.W3C);
		Field delegate = Service.class.getDeclaredField("delegate");
		delegate.setAccessible(true);
		dispatch = ((WSService) delegate.get(service)).createDispatch(PORT, reference, jaxbContext, Service.Mode.PAYLOAD, new MTOMFeature(true));
		assertTrue(((SOAPBinding) dispatch.getBinding()).isMTOMEnabled());
	}

	@Test
	public void laterPlainServiceGetsNoClientContainer() throws Exception {
		Service.create(movedWsdl, SERVICE);
		assertFalse(WSService.create(movedWsdl, SERVICE).getContainer() instanceof ClientContainer);
	}

	@Test(expected = WebServiceException.class)
	public void failedCreationKeepsItsCause() throws Exception {
		Service.create(new URL("http://127.0.0.1:1/app/HelloService?wsdl"), SERVICE);
	}

	private static String portInfo(Class<?> endpointInterface) {
		return "<port-info><service-endpoint-interface>" + endpointInterface.getName() + "</service-endpoint-interface><stub-property><name>"
				+ BindingProvider.ENDPOINT_ADDRESS_PROPERTY + "</name><value>" + address + "</value></stub-property></port-info>";
	}
}
