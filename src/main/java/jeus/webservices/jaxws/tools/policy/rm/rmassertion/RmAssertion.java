/*
 * Builds one RMAssertion that holds an InactivityTimeout element and an AcknowledgementInterval
 * element, then appends it to the binding policy element. Each element is created in the WSDL
 * document under the WSRMP 2005/02 namespace with that namespace's default prefix.
 */
package jeus.webservices.jaxws.tools.policy.rm.rmassertion;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.xml.ws.rx.rm.api.RmAssertionNamespace;

/**
 * The WS-ReliableMessaging 1.0 RMAssertion with its inactivity timeout and acknowledgement
 * interval in milliseconds.
 */
public class RmAssertion {
	private static final RmAssertionNamespace RM = RmAssertionNamespace.WSRMP_200502;

	private Document wsdlDocument;
	private Long inactivityTimeout;
	private Long acknowledgementInterval;

	public RmAssertion(Document wsdlDocument, Long inactivityTimeout, Long acknowledgementInterval) {
		this.wsdlDocument = wsdlDocument;
		this.inactivityTimeout = inactivityTimeout;
		this.acknowledgementInterval = acknowledgementInterval;
	}

	public void generate(Element bindingPolicyElement) {
		// The wrapper passes null, so it never gets a Milliseconds attribute.
		Element rmAssertion = element("RMAssertion", null);
		rmAssertion.appendChild(element("InactivityTimeout", inactivityTimeout));
		rmAssertion.appendChild(element("AcknowledgementInterval", acknowledgementInterval));
		bindingPolicyElement.appendChild(rmAssertion);
	}

	private Element element(String localName, Long milliseconds) {
		Element element = wsdlDocument.createElementNS(RM.toString(), RM.defaultPrefix() + ":" + localName);
		// A null value still yields its element, only without the attribute; for example, 600000
		// gives Milliseconds="600000".
		if (milliseconds != null) {
			element.setAttribute("Milliseconds", String.valueOf(milliseconds));
		}
		return element;
	}
}
