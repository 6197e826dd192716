package jeus.webservices.jaxws.tools.policy.security;

import javax.xml.namespace.QName;

import jeus.webservices.jaxws.tools.policy.security.assertion.token.AbstractToken;
import jeus.xml.binding.jeusDD.AlgorithmSuiteType;
import jeus.xml.binding.jeusDD.LayoutType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.xml.ws.policy.PolicyConstants;
import com.sun.xml.ws.policy.sourcemodel.wspolicy.NamespaceVersion;
import com.sun.xml.ws.policy.sourcemodel.wspolicy.XmlToken;
import com.sun.xml.ws.security.impl.policy.Constants;
import com.sun.xml.ws.security.policy.SecurityPolicyVersion;

/**
 * Base of the classes that write policy assertions into the WSDL document. isServerside tells
 * whether the server side (the advertised policy and the server configuration) or the client side
 * (the client configuration) is written.
 */
public abstract class AbstractSecurityPolicy {
	/** The WS-SecurityPolicy namespace of the assertions. */
	protected static final String SP = SecurityPolicyVersion.SECURITYPOLICY200507.namespaceUri;
	/** The WS-Policy version of the policies. */
	protected static final NamespaceVersion WSP = NamespaceVersion.v1_2;

	protected Document wsdlDocument;
	protected boolean isServerside;

	/**
	 * A null child, such as a store given by a callback handler, adds nothing.
	 */
	protected void appendChild(Node parent, Node child) {
		if (child != null) {
			parent.appendChild(child);
		}
	}

	/**
	 * Adds a wsp:Policy holding the non-null children to the parent.
	 */
	protected void appendChildWithPolicy(Node parent, Node[] children) {
		Element policy = wsp(XmlToken.Policy);
		for (int i = 0; i < children.length; i++) {
			appendChild(policy, children[i]);
		}
		parent.appendChild(policy);
	}

	protected Element createElement(QName name) {
		return wsdlDocument.createElementNS(name.getNamespaceURI(), name.getLocalPart());
	}

	/**
	 * A WS-Policy element.
	 */
	protected Element wsp(XmlToken token) {
		return wsdlDocument.createElementNS(WSP.toString(), WSP.getDefaultNamespacePrefix() + ":" + token);
	}

	/**
	 * A WS-SecurityPolicy assertion.
	 */
	protected Element sp(String localName) {
		return wsdlDocument.createElementNS(SP, "sp:" + localName);
	}

	/**
	 * A configuration element of the WSIT runtime, marked private so that it is not advertised.
	 */
	protected Element privateElement(String namespace, String localName) {
		Element element = wsdlDocument.createElementNS(namespace, localName);
		element.setAttributeNS(PolicyConstants.SUN_POLICY_NAMESPACE_URI, PolicyConstants.SUN_POLICY_NAMESPACE_PREFIX
				+ ":" + PolicyConstants.VISIBILITY_ATTRIBUTE.getLocalPart(), PolicyConstants.VISIBILITY_VALUE_PRIVATE);
		return element;
	}

	/**
	 * The configuration elements of a token, if any, go beside the assertions.
	 */
	protected void appendTokenElements(Element policyElement, AbstractToken token) throws Exception {
		Element[] elements = token == null ? null : token.getTokenElements();
		if (elements != null) {
			for (int i = 0; i < elements.length; i++) {
				appendChild(policyElement, elements[i]);
			}
		}
	}

	/**
	 * sp:&lt;wrapper&gt; holding the token's assertion, or null without a token.
	 */
	protected Node tokenAssertion(String wrapper, AbstractToken token) {
		if (token == null) {
			return null;
		}
		Node node = sp(wrapper);
		appendChildWithPolicy(node, new Node[] { token.getTokenNode() });
		return node;
	}

	/**
	 * The algorithm suite, layout and timestamp of a security binding.
	 */
	protected Node[] bindingProperties(AlgorithmSuiteType algorithmSuite, LayoutType layout, boolean timestamp) {
		Node algorithmSuiteNode = algorithmSuite();
		appendChildWithPolicy(algorithmSuiteNode, new Node[] { sp(algorithmSuite.value()) });
		Node layoutNode = layout();
		appendChildWithPolicy(layoutNode, new Node[] { sp(layout.value()) });
		return new Node[] { algorithmSuiteNode, layoutNode, timestamp ? includeTimestamp() : null };
	}

	protected Node strict() {
		return sp(Constants.Strict);
	}

	protected Node layout() {
		return sp(Constants.Layout);
	}

	protected Node includeTimestamp() {
		return sp(Constants.IncludeTimestamp);
	}

	protected Node onlySignEntireHeadersAndBody() {
		return sp(Constants.OnlySignEntireHeadersAndBody);
	}

	protected Node basic128() {
		return sp(Constants.Basic128);
	}

	protected Node algorithmSuite() {
		return sp(Constants.AlgorithmSuite);
	}
}
