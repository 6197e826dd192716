package jeus.webservices.ws4ee12;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceClient;

/** The client's generated service class, without a WSDL location of its own. */
@WebServiceClient(name = "HelloService", targetNamespace = "http://ws4ee12.webservices.jeus/")
public class HelloService extends Service {

	public HelloService(URL wsdlDocumentLocation, QName serviceName) {
		super(wsdlDocumentLocation, serviceName);
	}
}
