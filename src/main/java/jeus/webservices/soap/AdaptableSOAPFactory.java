/*
 * A SOAPFactory that chooses its concrete implementation from whoever called
 * SOAPFactory.newInstance, and then forwards every create method to that implementation.
 * createDelegate walks the current call stack to the newInstance frame and takes the caller's
 * package prefix from the frame after it. It then creates the first factory name listed by
 * FactoryFinder that starts with that prefix. If none is found, it falls back to the standard SOAP
 * 1.1 factory. The factory name chosen for each prefix is stored in a static concurrent map shared
 * by all instances, so later lookups for that prefix skip the FactoryFinder search.
 */
package jeus.webservices.soap;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;
import javax.xml.soap.Detail;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;

import jeus.util.logging.JeusLogger;

public class AdaptableSOAPFactory extends SOAPFactory {
	public static final String className = AdaptableSOAPFactory.class.getName();
	private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger(className);

	/**
	 * The fully qualified SOAPFactory class name serves two purposes: it is the FactoryFinder
	 * lookup key, and it identifies the newInstance frame in the stack trace.
	 */
	private static final String SOAP_FACTORY_PROPERTY = 
												SOAPFactory.class.getName();

	private SOAPFactory delegate;
	
	public AdaptableSOAPFactory() {
		// The delegate is fixed at construction, so two instances created from different calling
		// packages can wrap different factories.
		delegate = createDelegate();
	}

	public SOAPElement createElement(Name name) throws SOAPException {
		return (delegate.createElement(name));
	}

	public SOAPElement createElement(String localName) throws SOAPException {
		return (delegate.createElement(localName));
	}

	public SOAPElement createElement(String localName, String prefix, String uri)
			throws SOAPException {
		return (delegate.createElement(localName, prefix, uri));
	}

	public Detail createDetail() throws SOAPException {
		return (delegate.createDetail());
	}

	public SOAPFault createFault(String reasonText, QName faultCode) throws SOAPException {
		return (delegate.createFault(reasonText, faultCode));
	}

	public SOAPFault createFault() throws SOAPException {
		return (delegate.createFault());
	}

	public Name createName(String localName, String prefix, String uri)
			throws SOAPException {
		return (delegate.createName(localName, prefix, uri));
	}

	public Name createName(String localName) throws SOAPException {
		return (delegate.createName(localName));
	}
	
	public String toString() {
		return getClass().getName() + "[" + delegate.toString() + "]";
	}

	private static SOAPFactory createDelegate() {
		Thread currentThread = Thread.currentThread();
		String factoryNamePrefix = null;
		StackTraceElement[] stackTraces = currentThread.getStackTrace();
		// The frame right after SOAPFactory.newInstance belongs to its caller, and that class name
		// decides the prefix. When no such frame exists, the prefix stays null and only the SOAP
		// 1.1 fallback is used.
		for (int i = 0; i < stackTraces.length; i++) {
			StackTraceElement callerStack = stackTraces[i];
			if (SOAP_FACTORY_PROPERTY.equals(callerStack.getClassName())
				&& "newInstance".equals(callerStack.getMethodName())) {
				factoryNamePrefix = getFactoryNamePrefix(stackTraces[i + 1]);
				break;
			}
		}
		
		// Without a context class loader, factories are loaded through this class's own loader.
		ClassLoader contextClassLoader = currentThread.getContextClassLoader();
		if (contextClassLoader == null) {
			contextClassLoader = AdaptableSOAPFactory.class.getClassLoader();
		}

		SOAPFactory soapFactory = null;
		if (factoryNamePrefix != null) {
			// use same factory name for same prefix to avoid call expensive FactoryFinder.find()
			String knownFactoryName = factoryNameMap.get(factoryNamePrefix);
			if (knownFactoryName == null) {
				Iterator iterator = FactoryFinder.find(SOAP_FACTORY_PROPERTY, contextClassLoader).iterator();
				while (iterator.hasNext()) {
					String factoryName = (String) iterator.next();
					logger.finest("[AdaptableSOAPFactory] factoryName=" + factoryName);
					// The first listed name that has the prefix and can be instantiated wins. A
					// SOAPException prints its trace, and the loop tries the next matching name.
					if (factoryName.startsWith(factoryNamePrefix)) {
						try {
							soapFactory = (SOAPFactory) FactoryFinder.newInstance(factoryName, contextClassLoader);
							factoryNameMap.put(factoryNamePrefix, factoryName);
							logger.finest("[AdaptableSOAPFactory] SOAPFactory(" + factoryName + ")=" + soapFactory);
							break;
						} catch (SOAPException ex) {
							ex.printStackTrace();
						}
					}
				}
			} else {
				try {
					soapFactory = (SOAPFactory) 
										FactoryFinder.newInstance(knownFactoryName, contextClassLoader);
					logger.finest("[AdaptableSOAPFactory] SOAPFactory(" + knownFactoryName + ")=" + soapFactory);
				} catch (SOAPException ex) {
					ex.printStackTrace();
				}
			}
		}
		
		// The fallback's class name is also cached for the prefix, so later calls for that prefix
		// create it directly. If the fallback fails too, the delegate is null.
		if (soapFactory == null) {
			try {
				soapFactory = SOAPFactory.newInstance("SOAP 1.1 Protocol");
				logger.finest("[AdaptableSOAPFactory] SOAPFactory=" + soapFactory);
				if (factoryNamePrefix != null) {
					factoryNameMap.put(factoryNamePrefix, soapFactory.getClass().getName());
				}
			} catch (SOAPException ex) {
				ex.printStackTrace();
			}
		}

		return soapFactory;
	}
	
	/**
	 * Keeps three package segments for "com." and "org." names and two for others. For example,
	 * "com.example.ws.Foo" gives p1=3, p2=11 and p3=14, so the prefix is "com.example.ws.".
	 */
	private static String getFactoryNamePrefix(StackTraceElement callerStack) {
		String factoryNamePrefix = null;
		String className = callerStack.getClassName();
		int p1 = className.indexOf('.');
		int p2 = className.indexOf('.', p1 + 1);
		int p3 = className.indexOf('.', p2 + 1);
		if (className.startsWith("com.") || className.startsWith("org.")) {
			factoryNamePrefix = className.substring(0, p3 + 1);
		} else {
			factoryNamePrefix = className.substring(0, p2 + 1);
		}
		logger.finest("[AdaptableSOAPFactory] factoryNamePrefix=" + factoryNamePrefix);
		return factoryNamePrefix;
	}

	/**
	 * Shared across all instances and threads, so it uses a ConcurrentHashMap; a concurrent miss
	 * for one prefix may store the same name twice.
	 */
	private static Map<String, String> factoryNameMap = new ConcurrentHashMap(4);
}
