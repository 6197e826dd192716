package jeus.webservices.jaxws.transport.jms;

import java.util.Properties;

import javax.xml.ws.WebServiceFeature;

/**
 * Carries the SOAP/JMS binding properties of a port: the soapjms elements of its WSDL binding, and
 * the parameters of each jms: URI that the client sends to.
 */
public class SoapJmsBindingFeature extends WebServiceFeature {

	public static final String ID = SoapJmsBindingID.URI_SOAP_TRANSPORT_JMS + "binding";

	private final Properties bindingProperties = new Properties();

	public SoapJmsBindingFeature() {
		enabled = true;
	}

	@Override
	public String getID() {
		return ID;
	}

	public Properties getBindingProperties() {
		return bindingProperties;
	}
}
