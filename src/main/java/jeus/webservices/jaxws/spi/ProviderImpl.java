package jeus.webservices.jaxws.spi;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceFeature;
import javax.xml.ws.spi.ServiceDelegate;

/**
 * The server's JAX-WS provider: every service gets a {@link WSServiceDelegate} around the
 * delegate that the plain JAX-WS runtime creates.
 */
public class ProviderImpl extends com.sun.xml.ws.spi.ProviderImpl {

	@Override
	public ServiceDelegate createServiceDelegate(URL wsdlDocumentLocation, QName serviceName, Class serviceClass) {
		return createServiceDelegate(wsdlDocumentLocation, serviceName, serviceClass, new WebServiceFeature[0]);
	}

	@Override
	public ServiceDelegate createServiceDelegate(URL wsdlDocumentLocation, QName serviceName, Class serviceClass, WebServiceFeature... features) {
		return new WSServiceDelegate(INSTANCE, wsdlDocumentLocation, serviceName, serviceClass, features);
	}
}
