/*
 * Holds the namespace URIs, the root element name and the element and attribute local names that
 * the WSDL 2.0 to 1.1 converter looks for. Elements are matched only in the WSDL 2.0 namespace.
 * Attributes are read unqualified, except version and action, which the converter reads in the
 * SOAP binding namespace.
 */
package jeus.webservices.wsdl;

import javax.xml.namespace.QName;

/**
 * Names of WSDL 2.0 (http://www.w3.org/TR/wsdl20/) and of its SOAP binding.
 */
public class WSDL20Constants {
    /**
     * The only namespace whose elements the converter's children() returns.
     */
    public static final String NS_URI_WSDL20 = "http://www.w3.org/ns/wsdl";
    /**
     * Both the type value that marks a SOAP binding and the namespace of the wsoap attributes.
     */
    public static final String NS_URI_WSDL20_SOAP = "http://www.w3.org/ns/wsdl/soap";

    public static final QName QN_ELT_DESCRIPTION = new QName(NS_URI_WSDL20, "description");

    public static final String ELT_TYPES = "types";
    public static final String ELT_INTERFACE = "interface";
    public static final String ELT_FAULT = "fault";
    public static final String ELT_OPERATION = "operation";
    public static final String ELT_INPUT = "input";
    public static final String ELT_OUTPUT = "output";
    public static final String ELT_OUTFAULT = "outfault";
    public static final String ELT_BINDING = "binding";
    public static final String ELT_SERVICE = "service";
    public static final String ELT_ENDPOINT = "endpoint";

    /**
     * Plain attribute names; values such as interface, ref and binding hold QNames whose prefix
     * the converter drops.
     */
    public static final String ATTR_ELEMENT = "element";
    public static final String ATTR_INTERFACE = "interface";
    public static final String ATTR_REF = "ref";
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_BINDING = "binding";
    public static final String ATTR_ADDRESS = "address";
    /** wsoap:version of a SOAP binding; 1.2 when absent. */
    public static final String ATTR_SOAP_VERSION = "version";
    /** wsoap:action of a binding operation. */
    public static final String ATTR_SOAP_ACTION = "action";
}
