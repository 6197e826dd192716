/*
 * Server side only: builds a Wss10 or Wss11 element whose nested wsp:Policy lists the supported
 * token reference kinds, then appends it to the binding policy element. The client side returns at
 * once.
 */
package jeus.webservices.jaxws.tools.policy.security;

import jeus.webservices.jaxws.tools.util.WsToolsConstant;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * sp:Wss10 or sp:Wss11 with the token references that the service supports (server side).
 */
public class WssAssertion extends AbstractSecurityPolicy {
	private int wssVersion;

	public WssAssertion(boolean isServerside, Document wsdlDocument, int wssVersion) {
		this.isServerside = isServerside;
		this.wsdlDocument = wsdlDocument;
		this.wssVersion = wssVersion;
	}

	public void generate(Element bindingPolicyElement) {
		if (!isServerside) {
			return;
		}
		// Both versions share these two reference kinds, so they are created once, before the
		// branch.
		Node keyIdentifier = createElement(WsToolsConstant.mustSupportRefKeyIdentifier);
		Node issuerSerial = createElement(WsToolsConstant.mustSupportRefIssuerSerial);
		Node wss;
		// Only exactly 10 selects Wss10. Any other value, such as 11 or 0, falls through to Wss11
		// with four references: key identifier, issuer serial, thumbprint and encrypted key.
		if (wssVersion == 10) {
			wss = createElement(WsToolsConstant.wss10);
			appendChildWithPolicy(wss, new Node[] { keyIdentifier, issuerSerial });
		} else {
			wss = createElement(WsToolsConstant.wss11);
			appendChildWithPolicy(wss, new Node[] { keyIdentifier, issuerSerial,
					createElement(WsToolsConstant.mustSupportRefThumbprint),
					createElement(WsToolsConstant.mustSupportRefEncryptedKey) });
		}
		appendChild(bindingPolicyElement, wss);
	}
}
