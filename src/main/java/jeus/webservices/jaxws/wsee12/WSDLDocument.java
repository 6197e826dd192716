package jeus.webservices.jaxws.wsee12;

import java.util.Collection;
import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

/**
 * A WSDL file, read with its imports.
 */
public class WSDLDocument {

	private final Definition definition;

	public WSDLDocument(String path) throws WSDLException {
		WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
		reader.setFeature("javax.wsdl.verbose", false);
		definition = reader.readWSDL(path);
	}

	/**
	 * The first service of the document, or null when it has none.
	 */
	public Service getService() {
		Iterator<Service> services = getServices().iterator();
		return services.hasNext() ? services.next() : null;
	}

	@SuppressWarnings("unchecked")
	public Collection<Service> getServices() {
		return definition.getAllServices().values();
	}
}
