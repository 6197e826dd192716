package jeus.webservices.jaxws.util;

import com.sun.tools.ws.wscompile.WsgenTool;
import com.sun.xml.ws.api.model.wsdl.WSDLBoundPortType;
import com.sun.xml.ws.api.model.wsdl.WSDLModel;
import com.sun.xml.ws.api.server.Container;
import com.sun.xml.ws.api.server.Module;
import com.sun.xml.ws.api.wsdl.parser.WSDLParserExtension;
import com.sun.xml.ws.model.RuntimeModeler;
import com.sun.xml.ws.util.ServiceConfigurationError;
import com.sun.xml.ws.util.ServiceFinder;
import com.sun.xml.ws.util.xml.XmlUtil;
import com.sun.xml.ws.wsdl.parser.RuntimeWSDLParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.jws.WebService;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;
import javax.xml.ws.WebServiceException;

import jeus.webservices.jaxws.api.server.ServerModule;
import jeus.webservices.jaxws.transport.http.servlet.ServletModule;
import jeus.webservices.utils.CompilerUtils;

import org.xml.sax.SAXException;

/**
 * DeploymentUtil class
 * 
 */
public class DeploymentUtil {
	/**
	 * Executes wsgen if necessary files do not exist..
	 * 
	 * @param implementorClass class
	 * @param classLoader classloader
	 * @param container container
	 */
	public static void generatePortableArtifacts(Class<?> implementorClass, ClassLoader classLoader,
			Container container) {
		// Classes without @WebService are left alone.
		WebService webService = implementorClass.getAnnotation(WebService.class);
		if (webService == null) {
			return;
		}
		// Wrapper classes are checked only when no endpointInterface is named. With an SEI,
		// nothing is generated here.
		if (!webService.endpointInterface().equals("")) {
			// Do nothing.
		} else {
			// Do Wsgen.
			processWrappedMethod(implementorClass, classLoader, container);
		}
	}

	/**
	 * processWrappedMethod
	 * 
	 * @param clazz class
	 * @param classLoader classloader
	 * @param container container
	 * @return boolean Whether wsgen was run because a wrapper class could not be loaded.
	 */
	private static boolean processWrappedMethod(Class<?> clazz, ClassLoader classLoader, Container container) {
		// Checks each method's request and response wrapper beans. The first missing one runs
		// wsgen once for the whole class and returns true. Returns false when every bean loads.
		String packageName = clazz.getPackage() != null ? clazz.getPackage().getName() : null;
		Method[] methods = clazz.getMethods();

		for (Method method : methods) {
			// getMethods() also returns inherited public methods. Only methods declared by this
			// class itself are checked.
			if (method.getDeclaringClass() != clazz) {
				continue;
			}

			// Get annotation from the the method
			RequestWrapper reqWrapper = method.getAnnotation(RequestWrapper.class);
			ResponseWrapper resWrapper = method.getAnnotation(ResponseWrapper.class);

			// Default bean package is "<package>.jaxws.". For example, com.x.Hello.sayHi expects
			// com.x.jaxws.SayHi and com.x.jaxws.SayHiResponse.
			String beanPackage = packageName + ".jaxws.";
			if (packageName == null || (packageName != null && packageName.length() == 0)) {
				beanPackage = "jaxws.";
			}

			// Second, check class name and try to load.
			String requestClassName;
			// A non-empty className in @RequestWrapper overrides the default bean name.
			if (reqWrapper != null && reqWrapper.className().length() > 0) {
				requestClassName = reqWrapper.className();
			} else {
				requestClassName = beanPackage + RuntimeModeler.capitalize(method.getName());
			}
			try {
				classLoader.loadClass(requestClassName);
			} catch (ClassNotFoundException e) {
				doWsgen(clazz, classLoader, container);
				return true;
			}
			String responseClassName;
			if (resWrapper != null && resWrapper.className().length() > 0) {
				responseClassName = resWrapper.className();
			} else {
				responseClassName = beanPackage + RuntimeModeler.capitalize(method.getName()) + "Response";
			}
			try {
				classLoader.loadClass(responseClassName);
			} catch (ClassNotFoundException e) {
				doWsgen(clazz, classLoader, container);
				return true;
			}
		}
		return false;
	}

	/**
	 * Executes wsgen
	 * 
	 * @param implementorClass class
	 * @param classLoader classloader
	 * @param container container
	 */
	private static void doWsgen(Class<?> implementorClass, ClassLoader classLoader, Container container) {
		// Classpath setting according to ClassLoader
		String classpath = getCanonicalClasspath(classLoader);
		ServerModule module = (ServerModule) container.getSPI(Module.class);

		// Set the output path
		String dest = module.getModuleDeployer().getDeploymentRootArchive().getArchiveUri();
		// Servlet modules get their classes under WEB-INF/classes of the deployment archive. Other
		// modules get them at the archive root.
		if (module instanceof ServletModule) {
			dest += "/WEB-INF/classes";
		}

		// Add parameters of wsgen
		List<String> args = new ArrayList<String>();
		args.add("-classpath");
		args.add(classpath);
		args.add("-d");
		args.add(dest);
		// -keep leaves the generated sources next to the compiled beans.
		args.add("-keep");
		args.add(implementorClass.getCanonicalName());

		WsgenTool wsgen = new WsgenTool(System.err, container);
		wsgen.run(args.toArray(new String[0]));
	}

	/**
	 * @param classLoader ClassLoader
	 * @return String object of classpath
	 */
	public static String getCanonicalClasspath(ClassLoader classLoader) {
		// Joins the loader classpath with the default classpath. Bare "file" tokens and repeated
		// entries are dropped, and first-seen order is kept.
		String _classpath = CompilerUtils.getClasspath(classLoader) + CompilerUtils.getDefaultClasspath();
		StringBuffer classpath = new StringBuffer();
		List<String> paths = new ArrayList<String>();

		StringTokenizer st = new StringTokenizer(_classpath, File.pathSeparator);
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (!"file".equals(token)) {
				if (!paths.contains(token)) {
					paths.add(token);
					classpath.append(token).append(File.pathSeparator);
				}
			}

		}
		// Removes the one separator appended after the last entry.
		return classpath.substring(0, classpath.length() - 1);
	}

	/**
	 * @param wsdlDocumentLocation WSDL file location URL
	 * @param serviceName QName of the service
	 * @param portName QName of the service/port
	 * @param container container object
	 * @return Binding ID from WSDL
	 */
	public static String getBindingIDfromWSDL(URL wsdlDocumentLocation, QName serviceName, QName portName,
			Container container) {
		WSDLBoundPortType wsdlBoundPortType = parseWSDL(wsdlDocumentLocation, container).getBinding(serviceName,
				portName);
		// Returns null when the WSDL has no binding for this service and port.
		return wsdlBoundPortType == null ? null : wsdlBoundPortType.getBindingId().toString();
	}

	
	public static WSDLModel parseWSDL(URL wsdlDocumentLocation, Container container) {
		try {
			return RuntimeWSDLParser.parse(wsdlDocumentLocation,
					new StreamSource(wsdlDocumentLocation.toExternalForm()), XmlUtil.createDefaultCatalogResolver(),
					false, container, ServiceFinder.find(WSDLParserExtension.class).toArray());
		} catch (IOException e) {
			// Every parse failure is rethrown unchecked as a WebServiceException.
			throw new WebServiceException(e);
		} catch (XMLStreamException e) {
			throw new WebServiceException(e);
		} catch (SAXException e) {
			throw new WebServiceException(e);
		} catch (ServiceConfigurationError e) {
			throw new WebServiceException(e);
		}
	}
}
