/*
 * Writes an asymmetric security binding. Both tokens are first built through
 * AbstractToken.newToken for the side being written. On the server side, the sp:AsymmetricBinding
 * assertion with the token wrappers and binding properties is appended. On either side, each
 * token's configuration elements then follow in the same binding policy element.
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
 * sp:AsymmetricBinding with its initiator and recipient tokens (server side), and the tokens'
 * configuration.
 */
public class AsymmetricBinding extends AbstractSecurityPolicy {
	private TokenType initiatorToken, recipientToken;
	private AlgorithmSuiteType algorithmSuite;
	private LayoutType layout;
	private boolean timestamp, encryptBeforeSigning;

	public AsymmetricBinding(boolean isServerside, Document wsdlDocument, TokenType initiatorToken,
			TokenType recipientToken, AlgorithmSuiteType algorithmSuite, LayoutType layout, boolean timestamp,
			boolean encryptBeforeSigning) {
		this.isServerside = isServerside;
		this.wsdlDocument = wsdlDocument;
		this.initiatorToken = initiatorToken;
		this.recipientToken = recipientToken;
		this.algorithmSuite = algorithmSuite;
		this.layout = layout;
		this.timestamp = timestamp;
		this.encryptBeforeSigning = encryptBeforeSigning;
	}

	public void generate(Element bindingPolicyElement) throws Exception {
		// Tokens are built on both sides because their configuration elements are written even
		// when the assertion is not. A null TokenType, or one with none of the four kinds set,
		// yields null.
		AbstractToken initiator = AbstractToken.newToken(isServerside, wsdlDocument, initiatorToken);
		AbstractToken recipient = AbstractToken.newToken(isServerside, wsdlDocument, recipientToken);
		if (isServerside) {
			// algorithmSuite and layout must be non-null here, since bindingProperties calls
			// value() on both.
			Node[] properties = bindingProperties(algorithmSuite, layout, timestamp);
			Node binding = sp(Constants.AsymmetricBinding);
			// appendChildWithPolicy drops null entries: a wrapper for a missing token,
			// properties[2] when there is no timestamp, and EncryptBeforeSigning when it is false.
			// OnlySignEntireHeadersAndBody is always added, and children keep this array's order.
			appendChildWithPolicy(binding, new Node[] { tokenAssertion(Constants.InitiatorToken, initiator),
					tokenAssertion(Constants.RecipientToken, recipient), properties[0], properties[1], properties[2],
					encryptBeforeSigning ? sp(Constants.EncryptBeforeSigning) : null,
					onlySignEntireHeadersAndBody() });
			appendChild(bindingPolicyElement, binding);
		}
		// The initiator's configuration comes before the recipient's; appendTokenElements skips a
		// null token and a token with no elements.
		appendTokenElements(bindingPolicyElement, initiator);
		appendTokenElements(bindingPolicyElement, recipient);
	}
}
