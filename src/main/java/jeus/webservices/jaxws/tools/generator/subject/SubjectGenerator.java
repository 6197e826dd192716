package jeus.webservices.jaxws.tools.generator.subject;

import java.util.List;

import jeus.webservices.jaxws.tools.policy.security.AbstractSecurityPolicy;
import jeus.webservices.jaxws.tools.policy.security.assertion.token.AbstractToken;
import jeus.xml.binding.jeusDD.ProtectionType;
import jeus.xml.binding.jeusDD.SupportingTokenType;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.xml.ws.security.impl.policy.Constants;

/**
 * Base of the generators of one policy subject (endpoint, operation, message): the supporting
 * token and the protection of the message parts, which every subject can have.
 */
public abstract class SubjectGenerator extends AbstractSecurityPolicy {

	/**
	 * sp:SignedSupportingTokens with the token (server side), and the token's configuration.
	 */
	protected void generateSecurityToken(SupportingTokenType token, Element policyElement) throws Exception {
		AbstractToken supportingToken = AbstractToken.newToken(isServerside, wsdlDocument, token);
		if (isServerside && supportingToken != null) {
			Node signedSupportingTokens = sp(Constants.SignedSupportingTokens);
			appendChildWithPolicy(signedSupportingTokens, new Node[] { supportingToken.getTokenNode() });
			appendChild(policyElement, signedSupportingTokens);
		}
		appendTokenElements(policyElement, supportingToken);
	}

	/**
	 * sp:SignedParts, sp:EncryptedParts (the body) and sp:SignedElements, sp:EncryptedElements (XPath
	 * expressions), server side only.
	 */
	protected void generateProtectionAssertion(ProtectionType protection, Element policyElement) {
		if (!isServerside) {
			return;
		}
		if (Boolean.TRUE.equals(protection.getSignBody())) {
			appendChild(policyElement, parts(Constants.SignedParts, Constants.Body, null));
		}
		if (Boolean.TRUE.equals(protection.getEncryptBody())) {
			appendChild(policyElement, parts(Constants.EncryptedParts, Constants.Body, null));
		}
		if (!protection.getSignedElement().isEmpty()) {
			appendChild(policyElement, parts(Constants.SignedElements, Constants.XPath, protection.getSignedElement()));
		}
		if (!protection.getEncryptedElement().isEmpty()) {
			appendChild(policyElement, parts("EncryptedElements", Constants.XPath, protection.getEncryptedElement()));
		}
	}

	/**
	 * sp:&lt;name&gt; with one sp:&lt;part&gt; child, or one per text given.
	 */
	private Element parts(String name, String part, List<String> texts) {
		Element element = sp(name);
		if (texts == null) {
			element.appendChild(sp(part));
		} else {
			for (String text : texts) {
				element.appendChild(sp(part)).setTextContent(text);
			}
		}
		return element;
	}
}
