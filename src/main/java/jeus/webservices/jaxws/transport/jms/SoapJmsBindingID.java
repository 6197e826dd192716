/*
 * Defines two JAX-WS binding ids for SOAP over JMS, one per SOAP version, each named by its
 * soapjms binding URI. The private implementation reports the soapjms namespace as its transport
 * and its binding URI as its text. It borrows the encoder of the SOAP-over-HTTP id of the same
 * version. It starts each binding's feature list with a SoapJmsBindingFeature.
 * SoapJmsBindingWSDLParserExtension compares a WSDL binding's id with these two constants to
 * decide whether to read soapjms elements for it.
 */
package jeus.webservices.jaxws.transport.jms;

import com.sun.xml.ws.api.BindingID;
import com.sun.xml.ws.api.SOAPVersion;
import com.sun.xml.ws.api.WSBinding;
import com.sun.xml.ws.api.pipe.Codec;
import com.sun.xml.ws.binding.WebServiceFeatureList;

public class SoapJmsBindingID {
    /**
     * Identifies the {@code soapjms} binding namespace.
     */
    public static final String URI_SOAP_TRANSPORT_JMS =
            "http://www.w3.org/2010/soapjms/";


    /**
     * Identifies the W3C SOAP over JMS 1.1 binding.
     */
    public static final String SOAP11JMS_BINDING =
            "http://www.w3.org/2010/soapjms/soap1.1";

    /**
     * Identifies the W3C SOAP over JMS 1.2 binding.
     */
    public static final String SOAP12JMS_BINDING =
            "http://www.w3.org/2010/soapjms/soap1.2";

    /**
     * The last argument is true, so canGenerateWSDL reports that WSDL may be generated for this
     * binding.
     */
    public static final BindingID SOAP11_JMS = new SOAPJMSImpl(SOAPVersion.SOAP_11, SOAP11JMS_BINDING, true);

    public static final BindingID SOAP12_JMS = new SOAPJMSImpl(SOAPVersion.SOAP_12, SOAP12JMS_BINDING, true);

    private static class SOAPJMSImpl extends BindingID {
        private final SOAPVersion version;
        private final String lexical;
        private final boolean canGenerateWSDL;
        private final BindingID bindingId;

        public SOAPJMSImpl(SOAPVersion version, String lexical, boolean canGenerateWSDL) {
            this.version = version;
            this.lexical = lexical;
            this.canGenerateWSDL = canGenerateWSDL;
            // Only the transport differs from HTTP, so the HTTP id of the same version supplies
            // the codec. Any version other than SOAP 1.1 maps to SOAP 1.2.
            bindingId = version.equals(SOAPVersion.SOAP_11) ? BindingID.SOAP11_HTTP : BindingID.SOAP12_HTTP;
        }

        public SOAPVersion getSOAPVersion() {
            return version;
        }

        public String getTransport() {
            return URI_SOAP_TRANSPORT_JMS;
        }

        @Override
        public String toString() {
            // For SOAP12_JMS this returns SOAP12JMS_BINDING.
            return lexical;
        }

        @Deprecated
        public boolean canGenerateWSDL() {
            return canGenerateWSDL;
        }

        @Override
        public Codec createEncoder(WSBinding binding) {
            return bindingId.createEncoder(binding);
        }

        /**
         * Every binding of this id carries its SOAP/JMS properties; a feature that the WSDL or the
         * caller gives comes first.
         */
        @Override
        public WebServiceFeatureList createBuiltinFeatureList() {
            return new WebServiceFeatureList(new SoapJmsBindingFeature());
        }
    }
}
