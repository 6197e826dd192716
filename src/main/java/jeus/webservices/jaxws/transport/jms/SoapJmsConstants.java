/*
 * Holds the soapjms namespace and the names of the SOAPJMS_ message properties: request URI,
 * binding version, SOAP action, target service, content type and fault flag.
 */
package jeus.webservices.jaxws.transport.jms;

public class SoapJmsConstants {
    public static final String soapjms = "http://www.w3.org/2010/soapjms/";
    public static final String SOAPJMS_requestURI = "SOAPJMS_requestURI";
    public static final String SOAPJMS_bindingVersion =
            "SOAPJMS_bindingVersion";
    public static final String SOAPJMS_soapAction = "SOAPJMS_soapAction";
    public static final String SOAPJMS_targetService = "SOAPJMS_targetService";
    public static final String SOAPJMS_contentType = "SOAPJMS_contentType";
    public static final String SOAPJMS_isFault = "SOAPJMS_isFault";
}
