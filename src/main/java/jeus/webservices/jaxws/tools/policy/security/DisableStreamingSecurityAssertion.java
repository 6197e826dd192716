/*
 * Appends a private DisableStreamingSecurity element to the binding policy element only when the
 * flag given at construction is set. With the flag off, generate adds nothing.
 */
package jeus.webservices.jaxws.tools.policy.security;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.xml.ws.security.impl.policy.Constants;

/**
 * Turns off the streaming processing of secured messages in the WSIT runtime of either side.
 */
public class DisableStreamingSecurityAssertion extends AbstractSecurityPolicy {
	private boolean disableStreamingSecurity;

	public DisableStreamingSecurityAssertion(boolean isServerside, Document wsdlDocument,
			boolean disableStreamingSecurity) {
		this.isServerside = isServerside;
		this.wsdlDocument = wsdlDocument;
		this.disableStreamingSecurity = disableStreamingSecurity;
	}

	public void generate(Element bindingPolicyElement) {
		if (disableStreamingSecurity) {
			// isServerside picks the server or the client WSS policy namespace, so the element
			// belongs to the side being written.
			appendChild(bindingPolicyElement, privateElement(isServerside ? Constants.SUN_WSS_SECURITY_SERVER_POLICY_NS
					: Constants.SUN_WSS_SECURITY_CLIENT_POLICY_NS, "DisableStreamingSecurity"));
		}
	}
}
