/*
 * Writes a symmetric security binding around a single protection token. The token is built through
 * AbstractToken.newToken on both sides. On the server side, the sp:SymmetricBinding assertion with
 * the token wrapper, binding properties and optional encryption flags is appended. On either side,
 * the token's configuration elements follow in the same binding policy element.
 */
package jeus.webservices.jaxws.tools.policy.security.assertion.binding;

import jeus.webservices.jaxws.tools.policy.security.AbstractSecurityPolicy;
import jeus.webservices.jaxws.tools.policy.security.assertion.token.AbstractToken;
import jeus.xml.binding.jeusDD.AlgorithmSuiteType;
import jeus.xml.binding.jeusDD.LayoutType;
import jeus.xml.binding.jeusDD.TokenType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.xml.ws.security.impl.policy.Constants;

/**
 * sp:SymmetricBinding with its protection token (server side), and the token's configuration.
 */
public class SymmetricBinding extends AbstractSecurityPolicy {
	private TokenType protectionToken;
	private AlgorithmSuiteType algorithmSuite;
	private LayoutType layout;
	private boolean timestamp, encryptSignature, encryptBeforeSigning;

	public SymmetricBinding(boolean isServerside, Document wsdlDocument, TokenType protectionToken,
			AlgorithmSuiteType algorithmSuite, LayoutType layout, boolean timestamp, boolean encryptSignature,
			boolean encryptBeforeSigning) {
		this.isServerside = isServerside;
		this.wsdlDocument = wsdlDocument;
		this.protectionToken = protectionToken;
		this.algorithmSuite = algorithmSuite;
		this.layout = layout;
		this.timestamp = timestamp;
		this.encryptSignature = encryptSignature;
		this.encryptBeforeSigning = encryptBeforeSigning;
	}

	public void generate(Element bindingPolicyElement) throws Exception {
		// Built on both sides because the client needs the configuration elements too. This is
		// null when protectionToken is null or sets none of the four token kinds.
		AbstractToken token = AbstractToken.newToken(isServerside, wsdlDocument, protectionToken);
		if (isServerside) {
			// algorithmSuite and layout must be non-null, because bindingProperties calls value()
			// on each of them.
			Node[] properties = bindingProperties(algorithmSuite, layout, timestamp);
			Node binding = sp(Constants.SymmetricBinding);
			// Null entries are skipped: a missing token's wrapper, no timestamp, and false
			// encryption flags. For example, with timestamp and encryptSignature false, the policy
			// holds ProtectionToken, AlgorithmSuite, Layout and OnlySignEntireHeadersAndBody.
			appendChildWithPolicy(binding, new Node[] { tokenAssertion(Constants.ProtectionToken, token),
					properties[0], properties[1], properties[2],
					encryptSignature ? sp(Constants.EncryptSignature) : null,
					encryptBeforeSigning ? sp(Constants.EncryptBeforeSigning) : null,
					onlySignEntireHeadersAndBody() });
			appendChild(bindingPolicyElement, binding);
		}
		// appendTokenElements adds nothing for a null token or a token without configuration
		// elements.
		appendTokenElements(bindingPolicyElement, token);
	}
}
