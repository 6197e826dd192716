package jeus.webservices.ws4ee12;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.NamingManager;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.soap.SOAPBinding;

import jeus.servlet.engine.Context;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.jaxws.example.WebModuleExample;
import jeus.xml.binding.BindingHelper;
import jeus.xml.binding.DescriptorBinder;
import jeus.xml.binding.j2ee.ServiceRefType;
import jeus.xml.binding.jeusDD.ServiceClientType;

/**
 * The host's part of a JAX-WS service-ref: deploys the module jaxws-client (endpoint HelloImpl at
 * /app/HelloService, and a service-ref in its web.xml) on 127.0.0.1, binds service-refs as the server
 * does, and looks them up through JNDI's NamingManager.
 */
public class ServiceRefExample {

	public static void main(String[] args) throws Exception {
		Context context = deploy();
		String archiveUri = context.getDeployer().getDeploymentRootArchive().getArchiveUri();
		String address = "http://127.0.0.1:" + WebContainer.getInstance().getListenerAddress().getPort() + "/app/HelloService";
		Thread.currentThread().setContextClassLoader(context.getContextLoader());
		try {
			// web.xml's service-ref, blank wsdl location: the WSDL of the local port, a port with MTOM
			Hello hello = (Hello) lookup(reference(HelloService.class.getName(), null, null, serviceRef(context), null, ""), archiveUri);
			System.out.println("lookup: " + hello.sayHello("duke") + ", MTOM enabled: "
					+ ((SOAPBinding) ((BindingProvider) hello).getBinding()).isMTOMEnabled());
			// a WSDL file with a moved address; the client DD's stub property redirects the call
			File wsdl = movedWsdl(address);
			hello = (Hello) lookup(reference(HelloService.class.getName(), Hello.class.getName(), ServiceRefExample.class.getName(),
					null, serviceClient(address), wsdl.getPath()), archiveUri);
			System.out.println("redirected: " + hello.sayHello("duke") + " from "
					+ ((BindingProvider) hello).getRequestContext().get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY));
		} finally {
			WebContainer.getInstance().stop();
		}
	}

	/** Starts the web engine on 127.0.0.1 and deploys the module at /app as the web module example does. */
	public static Context deploy() throws Exception {
		WebContainer.getInstance().start("127.0.0.1", 0);
		return WebModuleExample.deploy(WebContainer.getInstance(), new File(ServiceRefExample.class.getResource("/jaxws-client").toURI()), "/app");
	}

	/** The service-ref that the module's web.xml declares. */
	static ServiceRefType serviceRef(Context context) {
		List<?> entries = context.getWebAppDesc().getWebApp().getModuleNameOrDescriptionAndDisplayName();
		return (ServiceRefType) BindingHelper.getSubList(entries, ServiceRefType.class).get(0);
	}

	/** The server's client DD entry, its stub property naming the endpoint's address. */
	static ServiceClientType serviceClient(String address) throws Exception {
		String xml = new String(readAll(ServiceRefExample.class.getResourceAsStream("/jaxws-client/service-client.xml")), StandardCharsets.UTF_8);
		return read(xml.replace("PORT", "" + new URL(address).getPort()), ServiceClientType.class);
	}

	/** A descriptor element read into its binding type. */
	public static <T> T read(String xml, Class<T> type) throws Exception {
		return new DescriptorBinder(type).unmarshal(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), type);
	}

	/** A copy of the endpoint's WSDL whose port address no longer answers. */
	public static File movedWsdl(String address) throws Exception {
		String wsdl = new String(readAll(new URL(address + "?wsdl").openStream()), StandardCharsets.UTF_8);
		File file = File.createTempFile("moved", ".wsdl");
		Files.write(file.toPath(), wsdl.replace("location=\"" + address + "\"", "location=\"http://127.0.0.1:1/app/HelloService\"").getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** A service-ref bound as the server binds it: each entry an address of the Reference. */
	static Reference reference(String serviceInterface, String type, String declaringClass, ServiceRefType serviceStdDd,
			ServiceClientType serviceExtDd, String wsdlLocation) {
		Reference reference = new Reference(serviceInterface, JaxWsServiceReferenceFactory.class.getName(), null);
		add(reference, "type", type);
		add(reference, "declaringClass", declaringClass);
		add(reference, "serviceStdDd", serviceStdDd);
		add(reference, "serviceExtDd", serviceExtDd);
		add(reference, "wsdlLocation", wsdlLocation);
		add(reference, "handlerResolver", null);
		return reference;
	}

	static void add(Reference reference, String type, final Object content) {
		reference.add(new RefAddr(type) {
			private static final long serialVersionUID = 1L;

			@Override
			public Object getContent() {
				return content;
			}
		});
	}

	/** Looks the reference up as a component of the archive does. */
	static Object lookup(Reference reference, String archiveUri) throws Exception {
		add(reference, "archiveUri", archiveUri);
		return NamingManager.getObjectInstance(reference, null, null, null);
	}
}
