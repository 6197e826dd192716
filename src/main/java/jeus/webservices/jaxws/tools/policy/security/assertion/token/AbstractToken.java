package jeus.webservices.jaxws.tools.policy.security.assertion.token;

import jeus.webservices.jaxws.tools.policy.security.AbstractSecurityPolicy;
import jeus.webservices.jaxws.tools.util.WsToolsConstant;
import jeus.xml.binding.jeusDD.TokenType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.xml.ws.security.impl.policy.Constants;
import com.sun.xml.ws.security.policy.SecurityPolicyVersion;

/**
 * A security token: its policy assertion (getTokenNode) and the configuration elements of the WSIT
 * runtime that go with it (getTokenElements).
 */
public abstract class AbstractToken extends AbstractSecurityPolicy {

	public abstract Node getTokenNode();

	/**
	 * @return the configuration elements, or null if there are none
	 */
	public abstract Element[] getTokenElements() throws Exception;

	/**
	 * The token that the configuration chooses, or null if it names none.
	 */
	public static AbstractToken newToken(boolean isServerside, Document wsdlDocument, TokenType token) {
		if (token == null) {
			return null;
		} else if (token.isSetX509Token()) {
			return new X509Token(isServerside, wsdlDocument, token.getX509Token());
		} else if (token.isSetUsernameToken()) {
			return new UsernameToken(isServerside, wsdlDocument, token.getUsernameToken());
		} else if (token.isSetSamlToken()) {
			return new SamlToken(isServerside, wsdlDocument, token.getSamlToken());
		} else if (token.isSetSecureConversationToken()) {
			return new SecureConversationToken(isServerside, wsdlDocument, token.getSecureConversationToken());
		}
		return null;
	}

	protected Node wssx509v3token10() {
		return createElement(WsToolsConstant.wssX509V3Token10);
	}

	protected Node x509Token(Boolean includeToken) {
		Element element = createElement(WsToolsConstant.x509Token);
		SecurityPolicyVersion version = SecurityPolicyVersion.SECURITYPOLICY200507;
		element.setAttributeNS(version.namespaceUri, "sp:IncludeToken",
				includeToken ? version.includeTokenAlwaysToRecipient : version.includeTokenNever);
		return element;
	}

	/**
	 * The client's secure conversation settings: the life time of the session in milliseconds.
	 */
	protected Element scClientConfiguration(long lifeTime) {
		String namespace = Constants.SUN_SECURE_CLIENT_CONVERSATION_POLICY_NS;
		Element element = privateElement(namespace, "SCClientConfiguration");
		Element lifeTimeElement = wsdlDocument.createElementNS(namespace, "LifeTime");
		lifeTimeElement.setTextContent(String.valueOf(lifeTime));
		element.appendChild(lifeTimeElement);
		return element;
	}

	protected Element samlHandlerConfiguration(String samlCallbackHandler) {
		Element element = privateElement(wssNamespace(), Constants.CallbackHandlerConfiguration);
		element.appendChild(callbackHandler("samlHandler", samlCallbackHandler, null));
		return element;
	}

	/**
	 * The handlers of the user name and password: the given handler class, else the given values.
	 */
	protected Element usernamePasswordCallbackHandlerConfiguration(String handler, String username, String password) {
		Element element = privateElement(wssNamespace(), Constants.CallbackHandlerConfiguration);
		element.appendChild(callbackHandler("usernameHandler", handler, username));
		element.appendChild(callbackHandler("passwordHandler", handler, password));
		return element;
	}

	/**
	 * The server's validator of user names and passwords; null on the client side.
	 */
	protected Element usernameValidatorConfiguration(String validator) {
		if (!isServerside) {
			return null;
		}
		String namespace = Constants.SUN_WSS_SECURITY_SERVER_POLICY_NS;
		Element element = privateElement(namespace, Constants.ValidatorConfiguration);
		Element validatorElement = wsdlDocument.createElementNS(namespace, Constants.Validator);
		validatorElement.setAttribute("name", "usernameValidator");
		validatorElement.setAttribute("classname", validator);
		element.appendChild(validatorElement);
		return element;
	}

	private Element callbackHandler(String name, String classname, String defaultValue) {
		Element element = wsdlDocument.createElementNS(wssNamespace(), Constants.CallbackHandler);
		element.setAttribute("name", name);
		if (classname != null) {
			element.setAttribute("classname", classname);
		} else {
			element.setAttribute("default", defaultValue);
		}
		return element;
	}

	private String wssNamespace() {
		return isServerside ? Constants.SUN_WSS_SECURITY_SERVER_POLICY_NS : Constants.SUN_WSS_SECURITY_CLIENT_POLICY_NS;
	}
}
