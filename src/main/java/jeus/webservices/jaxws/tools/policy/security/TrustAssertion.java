/*
 * Appends, on the server side and only when trust is set, the element named by
 * WsToolsConstant.trust10. Its nested wsp:Policy holds three requirement elements. The client side
 * never gets anything.
 */
package jeus.webservices.jaxws.tools.policy.security;

import jeus.webservices.jaxws.tools.util.WsToolsConstant;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * sp:Trust10 (server side), if WS-Trust is used.
 */
public class TrustAssertion extends AbstractSecurityPolicy {
	private boolean trust;

	public TrustAssertion(boolean isServerside, Document wsdlDocument, boolean trust) {
		this.isServerside = isServerside;
		this.wsdlDocument = wsdlDocument;
		this.trust = trust;
	}

	public void generate(Element bindingPolicyElement) {
		if (isServerside && trust) {
			Node trust10 = createElement(WsToolsConstant.trust10);
			// All three children are created here and are never null, so appendChildWithPolicy
			// keeps every one of them, in this order.
			appendChildWithPolicy(trust10, new Node[] { createElement(WsToolsConstant.mustSupportIssuedTokens),
					createElement(WsToolsConstant.requireClientEntropy),
					createElement(WsToolsConstant.requireServerEntropy) });
			appendChild(bindingPolicyElement, trust10);
		}
	}
}
