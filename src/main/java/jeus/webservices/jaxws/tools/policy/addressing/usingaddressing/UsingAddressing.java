/*
 * Appends one addressing assertion to a binding policy element, creating it in the WSDL document
 * given at construction; a flag fixed at construction picks the assertion's namespace and name.
 */
package jeus.webservices.jaxws.tools.policy.addressing.usingaddressing;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.xml.ws.api.addressing.AddressingVersion;

/**
 * The UsingAddressing assertion of W3C WS-Addressing, or of the 2004/08 member submission.
 */
public class UsingAddressing {
	private static final QName MEMBER = new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing/policy",
			"UsingAddressing");

	private Document wsdlDocument;
	private boolean w3c;

	public UsingAddressing(Document wsdlDocument, boolean w3c) {
		this.wsdlDocument = wsdlDocument;
		this.w3c = w3c;
	}

	public void generate(Element bindingPolicyElement) {
		// True takes the W3C tag from WSIT's AddressingVersion; false takes the member submission
		// name declared above.
		QName name = w3c ? AddressingVersion.W3C.wsdlExtensionTag : MEMBER;
		bindingPolicyElement.appendChild(wsdlDocument.createElementNS(name.getNamespaceURI(), name.getLocalPart()));
	}
}
