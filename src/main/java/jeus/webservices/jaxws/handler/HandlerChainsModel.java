package jeus.webservices.jaxws.handler;

import com.sun.xml.ws.api.WSBinding;
import com.sun.xml.ws.util.HandlerAnnotationInfo;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;

import jeus.container.namingenv.NamingEnvironment;

/**
 * Reads the handler chains of a port from a handler file in the Java EE namespace.
 */
public class HandlerChainsModel {

	public static final QName QNAME_HANDLER_CHAINS = com.sun.xml.ws.handler.HandlerChainsModel.QNAME_HANDLER_CHAINS;

	/**
	 * The handlers and roles of the chains that apply to the service, port and binding, created
	 * with the class loader. The reader stands on the handler-chains element.
	 */
	public static HandlerAnnotationInfo parseHandlerFile(NamingEnvironment namingEnvironment, XMLStreamReader reader, ClassLoader classLoader,
			QName serviceName, QName portName, WSBinding binding) {
		return com.sun.xml.ws.handler.HandlerChainsModel.parseHandlerFile(reader, classLoader, serviceName, portName, binding);
	}
}
