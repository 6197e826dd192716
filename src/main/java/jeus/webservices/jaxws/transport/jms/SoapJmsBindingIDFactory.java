package jeus.webservices.jaxws.transport.jms;

import com.sun.xml.ws.api.BindingID;
import com.sun.xml.ws.api.BindingIDFactory;
import com.sun.xml.ws.api.SOAPVersion;

/**
 * Lets the JAX-WS runtime know the SOAP/JMS binding ids, by name and by the transport of a WSDL
 * binding.
 */
public class SoapJmsBindingIDFactory extends BindingIDFactory {

	@Override
	public BindingID parse(String lexical) {
		if (SoapJmsBindingID.SOAP11JMS_BINDING.equals(lexical)) {
			return SoapJmsBindingID.SOAP11_JMS;
		}
		if (SoapJmsBindingID.SOAP12JMS_BINDING.equals(lexical)) {
			return SoapJmsBindingID.SOAP12_JMS;
		}
		return null;
	}

	@Override
	public BindingID create(String transport, SOAPVersion soapVersion) {
		if (!SoapJmsBindingID.URI_SOAP_TRANSPORT_JMS.equals(transport)) {
			return null;
		}
		return soapVersion == SOAPVersion.SOAP_12 ? SoapJmsBindingID.SOAP12_JMS : SoapJmsBindingID.SOAP11_JMS;
	}
}
