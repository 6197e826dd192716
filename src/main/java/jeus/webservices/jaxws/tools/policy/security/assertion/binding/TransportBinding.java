/*
 * Server side only: writes an sp:TransportBinding whose TransportToken wraps an sp:HttpsToken,
 * followed by the algorithm suite, the layout and an optional timestamp. The client side gets
 * nothing. Unlike the message bindings, no token configuration elements are written on either
 * side.
 */
package jeus.webservices.jaxws.tools.policy.security.assertion.binding;

import jeus.webservices.jaxws.tools.policy.security.AbstractSecurityPolicy;
import jeus.xml.binding.jeusDD.AlgorithmSuiteType;
import jeus.xml.binding.jeusDD.LayoutType;
import jeus.xml.binding.jeusDD.TokenType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.xml.ws.security.impl.policy.Constants;

/**
 * sp:TransportBinding over HTTPS (server side); an X.509 transport token asks for a client
 * certificate.
 */
public class TransportBinding extends AbstractSecurityPolicy {
	private TokenType transportToken;
	private AlgorithmSuiteType algorithmSuite;
	private LayoutType layout;
	private boolean timestamp;

	public TransportBinding(boolean isServerside, Document wsdlDocument, TokenType transportToken,
			AlgorithmSuiteType algorithmSuite, LayoutType layout, boolean timestamp) {
		this.isServerside = isServerside;
		this.wsdlDocument = wsdlDocument;
		this.transportToken = transportToken;
		this.algorithmSuite = algorithmSuite;
		this.layout = layout;
		this.timestamp = timestamp;
	}

	public void generate(Element bindingPolicyElement) {
		if (isServerside) {
			Element httpsToken = sp(Constants.HttpsToken);
			// The value is "true" only for a non-null token with an X.509 token set. A null token,
			// or any other token kind, gives "false".
			httpsToken.setAttribute("RequireClientCertificate",
					String.valueOf(transportToken != null && transportToken.isSetX509Token()));
			Node token = sp(Constants.TransportToken);
			appendChildWithPolicy(token, new Node[] { httpsToken });
			// algorithmSuite and layout must be non-null, since bindingProperties calls value() on
			// both; properties[2] is null without a timestamp and is then dropped.
			Node[] properties = bindingProperties(algorithmSuite, layout, timestamp);
			Node binding = sp(Constants.TransportBinding);
			appendChildWithPolicy(binding, new Node[] { token, properties[0], properties[1], properties[2] });
			appendChild(bindingPolicyElement, binding);
		}
	}
}
