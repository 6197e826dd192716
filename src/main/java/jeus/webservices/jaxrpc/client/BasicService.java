package jeus.webservices.jaxrpc.client;

import com.sun.xml.rpc.client.ServiceExceptionImpl;
import com.sun.xml.rpc.client.dii.BasicCall;
import com.sun.xml.rpc.client.dii.OperationInfo;
import com.sun.xml.rpc.client.dii.ServiceInfo;
import com.sun.xml.rpc.client.dii.ServiceInfoBuilder;
import com.sun.xml.rpc.processor.modeler.ModelerException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.Stub;
import javax.xml.rpc.encoding.TypeMappingRegistry;
import javax.xml.rpc.handler.HandlerRegistry;

import jeus.webservices.descriptor.j2ee.client.PortComponentRef;
import jeus.webservices.descriptor.jeusdd.client.NameValue;
import jeus.webservices.descriptor.jeusdd.client.PortInfo;
import jeus.webservices.jaxrpc.encoding.InternalTypeMappingRegistryImpl;

/**
 * <code>BasicService</code> implements the
 * <code>javax.xml.rpc.Service</code> interface in terms of RI base classes such
 * as <code>BasicCall</code>, <code>OperationInfo</code>, etc.
 * 
 * <p>
 * <code>BasicService</code> can also be used on its own for
 * constructing an arbitrary web service (based on a WSDL description).
 * 
 * @see javax.xml.rpc.Call
 * @see javax.xml.rpc.Service
 */
public class BasicService extends com.sun.xml.rpc.client.BasicService {
	public static final String className = BasicService.class.getName();

	private String wsdlLocation;
	/**
	 * Set directly by the deprecated URL constructor, or resolved lazily from wsdlLocation by
	 * getWSDLDocumentLocation().
	 */
	private URL wsdlDocumentLocation = null;

	/**
	 * Built from the WSDL on the first getPortInfo() call and reused afterwards. It is never
	 * rebuilt, even if the WSDL location changes.
	 */
	private ServiceInfo configuration = null;

	protected List<PortComponentRef> portComponentRefList;
	protected List<PortInfo> portInfoList;

	/**
	 * stand alone mode
	 */
	private boolean isStandalone = true;

	/**
	 * Constructs a service with the given name.
	 * 
	 * @param name
	 *            the name of the service
	 */
	public BasicService(QName name) {
		super(name);
	}

	/**
	 * Constructs a service with the given name and type registry.
	 * 
	 * @param name
	 *            the name of the service
	 * @param registry
	 *            the TypeMappingRegistry to use
	 */
	public BasicService(QName name, TypeMappingRegistry registry) {
		super(name, registry);
		// Only constructors that receive a registry replace internalTypeRegistry here. The others
		// leave it as the superclass set it.
		internalTypeRegistry = new InternalTypeMappingRegistryImpl(registry);
	}

	/**
	 * Constructs a service with the given name and WSDL port names.
	 * 
	 * @param name
	 *            the name of the service
	 * @param ports
	 *            the WSDL port names, as an array
	 */
	public BasicService(QName name, QName ports[]) {
		super(name, ports);
	}

	/**
	 * Constructs a service with the given name, ports and type registry
	 * 
	 * @param name
	 *            the name of the service
	 * @param ports
	 *            the WSDL port names, as an array
	 * @param registry
	 *            the TypeMappingRegistry to use
	 * @param wsdlLocation
	 *            the location of a WSDL document
	 */
	public BasicService(QName name, QName ports[], TypeMappingRegistry registry, String wsdlLocation) {
		super(name, ports, registry);
		internalTypeRegistry = new InternalTypeMappingRegistryImpl(registry);
		// Kept as text and resolved to a URL only when first needed.
		this.wsdlLocation = wsdlLocation;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public BasicService(QName name, QName ports[], TypeMappingRegistry registry, URL wsdlLocation) {
		super(name, ports, registry);
		internalTypeRegistry = new InternalTypeMappingRegistryImpl(registry);
		wsdlDocumentLocation = wsdlLocation;
	}

	/**
	 * Constructs a service with the given name and WSDL port names.
	 * 
	 * @param name
	 *            the name of the service
	 * @param eachPort
	 *            the Iterator of WSDL port names
	 */
	public BasicService(QName name, Iterator eachPort) {
		super(name, eachPort);
	}

	/**
	 * Creates a type-unsafe Call object for an operation on the given port,
	 * given the WSDL port name and the operation name. The operation name is
	 * taken to be in the namespace of the port name.
	 * 
	 * @param portName
	 *            the name of the port to use
	 * @param operation
	 *            the name of the operation
	 */
	public Call createCall(QName portName, String operation) throws ServiceException {
		// The operation inherits the port's namespace. An operation in another namespace needs the
		// QName overload.
		return createCall(portName, new QName(portName.getNamespaceURI(), operation));
	}

	/**
	 * Creates a type-unsafe Call object using the rpc operation style.
	 * 
	 * @see com.sun.xml.rpc.client.dii.BasicCall
	 */
	public Call createCall() throws javax.xml.rpc.ServiceException {
		// Uses _getHandlerRegistry() so that creating a Call still works outside stand alone mode,
		// where getHandlerRegistry() throws.
		BasicCall call = new BasicCall(internalTypeRegistry, _getHandlerRegistry());
		call.setProperty("javax.xml.rpc.soap.operation.style", "rpc");

		return call;
	}

	protected void addPort(QName portName) {
		// Skips duplicates, so a port is registered once even if it is added repeatedly.
		if (!ports.contains(portName)) {
			super.addPort(portName);
		}
	}

	public Call[] getCalls(QName portName) throws javax.xml.rpc.ServiceException {
		List<Call> list = new ArrayList<Call>();
		// Throws for an unknown port. The first call for a known port parses the WSDL.
		com.sun.xml.rpc.client.dii.PortInfo portInfo = getPortInfo(portName);
		Iterator eachOp = portInfo.getOperations();

		while (eachOp.hasNext()) {
			OperationInfo currentOperation = (OperationInfo) eachOp.next();
			list.add(createCall(portName, currentOperation.getName()));
		}
		// Yields one Call per operation, or an empty array if the port has no operations.
		return list.toArray(new Call[list.size()]);
	}

	/*
	 * Return RI internal PortInfo structure for a specific port. The service
	 * configuration is built from the WSDL on first use and cached.
	 */
	protected com.sun.xml.rpc.client.dii.PortInfo getPortInfo(QName portName) throws ServiceException {
		// Checked before the configuration is built, so an unknown port fails without reading the
		// WSDL.
		if (!ports.contains(portName)) {
			throw portNotFoundException(portName);
		}

		if (configuration == null) {
			// Requires a WSDL location that resolves; without one the port info is not available.
			if (getWSDLDocumentLocation() == null) {
				throw new ServiceExceptionImpl("dii.service.no.wsdl.available");
			}
			ServiceInfoBuilder builder = new ServiceInfoBuilder(getWSDLDocumentLocation().toExternalForm(), name);
			try {
				configuration = builder.buildServiceInfo();
			} catch (ModelerException e) {
				// On failure configuration stays null, so the next call tries the build again.
				throw new ServiceException(e);
			}
		}
		return configuration.getPortInfo(portName);
	}

	protected ServiceExceptionImpl portNotFoundException(QName portName) {
		return new ServiceExceptionImpl("dii.service.does.not.contain.port",
				new Object[] { name, portName });
	}

	/**
	 * Sets stand alone mode. Outside stand alone mode the handler registry
	 * and type mapping registry of this <code>Service</code> must not be
	 * used; getHandlerRegistry() and getTypeMappingRegistry() then throw
	 * <code>UnsupportedOperationException</code>.
	 */
	public void setStandalone(boolean isStandalone) {
		this.isStandalone = isStandalone;
	}

	/**
	 * Bypasses the stand alone check, for internal use such as createCall().
	 */
	public HandlerRegistry _getHandlerRegistry() {
		return super.getHandlerRegistry();
	}

	public HandlerRegistry getHandlerRegistry() {
		if (isStandalone) {
			return super.getHandlerRegistry();
		}
		throw new UnsupportedOperationException("[WS4EE:SPEC:4.2.4.8] With JAX-RPC components should not use the getHandlerRegistry() method.");
	}

	/**
	 * Returns the type mapping registry regardless of stand alone mode.
	 */
	public TypeMappingRegistry _getTypeMappingRegistry() {
		return super.getTypeMappingRegistry();
	}

	public TypeMappingRegistry getTypeMappingRegistry() {
		if (isStandalone) {
			return super.getTypeMappingRegistry();
		}
		throw new UnsupportedOperationException("[WS4EE:SPEC:4.2.4.9] With JAX-RPC components should not use the getTypeMappingRegistry() method.");
	}

	public URL getWSDLDocumentLocation() {
		// A URL given to the deprecated constructor takes precedence. A null resolution is not
		// cached and is retried on the next call.
		if (wsdlDocumentLocation == null && wsdlLocation != null) {
			wsdlDocumentLocation = getWsdlURL(wsdlLocation);
		}
		return wsdlDocumentLocation;
	}

	public void setPortInfoList(List<PortInfo> portInfoList) {
		this.portInfoList = portInfoList;
	}

	protected QName getWSDLPortForInterface(Class portInterface) {
		// Without a port info list, no port can be derived from the interface.
		if(portInfoList == null) return null;

		for(Iterator<PortInfo> iter = portInfoList.iterator(); iter.hasNext();) {
			PortInfo portInfo = iter.next();
			// Matched by fully qualified class name. The first matching entry wins.
			if(portInterface.getName().equals(portInfo.getServiceEndpointInterface())) {
				return portInfo.getWsdlPort();
			}
		}
		return null;
	}


	protected void configureStubProperties(Stub stub , QName portName ) {
		if(portInfoList == null) return;

		for(Iterator<PortInfo> iter = portInfoList.iterator(); iter.hasNext();) {
			PortInfo portInfo = iter.next();
			if(portName.equals(portInfo.getWsdlPort())) {
				List<NameValue> stubProperties = portInfo.getStubProperties();
				for(Iterator<NameValue> iter2 = stubProperties.iterator(); iter2.hasNext();) {
					NameValue nameValue = iter2.next();
					// This property is converted to a Boolean, which is true only for "true" in
					// any case. All other properties are passed as strings.
					if("javax.xml.rpc.session.maintain".equals(nameValue.getName())) {
						stub._setProperty(nameValue.getName(),
								Boolean.valueOf(nameValue.getValue()));
					} else {
						stub._setProperty(nameValue.getName(), nameValue.getValue());
					}
				}
				// Only the first PortInfo naming this port is applied.
				break;
			}
		}
	}
        
        // Resolves the location as a URL, then as a file path, then as a class path resource.
        private URL getWsdlURL(String wsdlLocation) {
            URL ret =null;
            try {
                 // Any syntactically valid URL is used as is, without checking that it exists.
                 ret = new URL(wsdlLocation);
            } catch (MalformedURLException e) {
                 try {
                      // A path that does not exist on disk falls through to the class path lookup
                      // below.
                      File f= new File(wsdlLocation).getCanonicalFile();
                      if(f.exists()) {
                           return f.toURI().toURL();
                      }
                 } catch (IOException e1) {
                   // The I/O failure is only printed, and lookup continues on the class path.
                   e1.printStackTrace();
                 } 
                 // Prefers the thread's context class loader and falls back to this class's loader
                 // when the thread has none.
                 ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                 if(classLoader == null) {
                      classLoader = getClass().getClassLoader();
                 }
                 // Returns null when the resource is not found, so the method can return null.
                 ret = classLoader.getResource(wsdlLocation);
            }
            return ret;
        }
}
