/*
 * Builds a secure conversation token assertion whose bootstrap policy is an asymmetric binding,
 * along with the extra configuration elements the token needs. The constructor keeps the
 * descriptor settings and pulls out the initiator and recipient X509 token settings, either of
 * which may be null. getTokenNode builds the tree from the bottom up: it creates the leaf elements
 * first, then each parent receives its children through appendChildWithPolicy. The tree ends with
 * the secure conversation token holding the bootstrap policy and RequireDerivedKeys.
 * getTokenElements adds a character encoding element on both sides, plus a client configuration
 * element on the client side only.
 */
package jeus.webservices.jaxws.tools.policy.security.assertion.token;

import javax.xml.namespace.QName;

import jeus.util.xml.XMLUtils;
import jeus.webservices.jaxws.tools.util.WsToolsConstant;
import jeus.xml.binding.jeusDD.SecureConversationTokenType;
import jeus.xml.binding.jeusDD.X509TokenType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SecureConversationToken extends AbstractToken {
	
	private SecureConversationTokenType secureConversationToken;
	/**
	 * Null when the descriptor gives no initiator token; getTokenNode then uses the default
	 * include mode for X509 tokens.
	 */
	private X509TokenType asymmetricBindingInitiatorToken;
	private X509TokenType asymmetricBindingRecipientToken;
	
	public SecureConversationToken(boolean isServerside, Document wsdlDocument,
			SecureConversationTokenType secureConversationToken) {
		this.isServerside = isServerside;
		this.wsdlDocument = wsdlDocument;
		this.secureConversationToken = secureConversationToken;
		// The settings passed in must not be null, because they are dereferenced here to read both
		// X509 token settings.
		this.asymmetricBindingInitiatorToken = secureConversationToken.getAsymmetricBindingInitiatorToken();
		this.asymmetricBindingRecipientToken = secureConversationToken.getAsymmetricBindingRecipientToken();
	}
	
	@Override
	public Node getTokenNode() {
		// Initiator side: an X509 token wrapped in InitiatorToken. Its include mode comes from the
		// initiator settings when set, and otherwise from the XMLUtils default for X509TokenType.
		Node initiatorWssx509v3token10 = wssx509v3token10();
		Node initiatorX509Token = null;
		if ( asymmetricBindingInitiatorToken != null && asymmetricBindingInitiatorToken.isSetIncludeToken() ) {
			initiatorX509Token = x509Token(asymmetricBindingInitiatorToken.getIncludeToken());
		} else {
			// The default is looked up on X509TokenType.class directly because the initiator
			// settings object may be null in this branch.
			initiatorX509Token = x509Token( (Boolean) XMLUtils.getDefaultValue( X509TokenType.class, "includeToken", Boolean.class) );
		}
		// The X509 token receives its wssx509v3token10 child only when x509Token returned a node.
		if (initiatorX509Token != null) {
			appendChildWithPolicy(initiatorX509Token, new Node[]{initiatorWssx509v3token10});
		}
		Node initiatorToken = initiatorToken();
		appendChildWithPolicy(initiatorToken, new Node[]{initiatorX509Token});
		
		// The recipient side builds its own wssx509v3token10 node instead of reusing the
		// initiator's, since a DOM node has a single parent and appending it elsewhere would move
		// it.
		Node recipientWssx509v3token10 = wssx509v3token10();
		Node recipientX509Token = null;
		if ( asymmetricBindingRecipientToken != null && asymmetricBindingRecipientToken.isSetIncludeToken() ) {
			recipientX509Token = x509Token(asymmetricBindingRecipientToken.getIncludeToken());
		} else {
			recipientX509Token = x509Token( (Boolean)XMLUtils.getDefaultValue( X509TokenType.class, "includeToken", Boolean.class) );
		}
		if (recipientX509Token != null) {
			appendChildWithPolicy(recipientX509Token, new Node[]{recipientWssx509v3token10});
		}
		Node recipientToken = recipientToken();
		appendChildWithPolicy(recipientToken, new Node[]{recipientX509Token});
		
		// Layout wraps Strict; below, AlgorithmSuite wraps Basic128. includeTimestamp and
		// onlySignEntireHeadersAndBody stay leaves.
		Node strict = strict();
		
		Node layout = layout();
		appendChildWithPolicy(layout, new Node[]{strict});
		Node includeTimestamp = includeTimestamp();
		
		Node onlySignEntireHeadersAndBody = onlySignEntireHeadersAndBody();
		
		Node basic128 = basic128();
		Node algorithmSuite = algorithmSuite();
		appendChildWithPolicy(algorithmSuite, new Node[]{basic128});
		Node asymmetricBinding = asymmetricBinding();
		// The array order is the order handed to appendChildWithPolicy: initiator token, recipient
		// token, algorithm suite, layout, timestamp, then entire headers and body signing.
		appendChildWithPolicy(asymmetricBinding, new Node[]{initiatorToken, recipientToken,
				  										    algorithmSuite, layout,                               		
				  											includeTimestamp, onlySignEntireHeadersAndBody});
		
		
		Node mustSupportRefKeyIdentifierNode = mustSupportRefKeyIdentifier();
		Node mustSupportRefIssuerSerialNode = mustSupportRefIssuerSerial();
		Node mustSupportRefThumbprint = mustSupportRefThumbprint();
		Node mustSupportRefEncryptedKey = mustSupportRefEncryptedKey();
		// Wss11 gathers the four MustSupportRef assertions built just above, in key identifier,
		// issuer serial, thumbprint, encrypted key order.
		Node wss11 = wss11();
		appendChildWithPolicy(wss11, new Node[]{mustSupportRefKeyIdentifierNode,
												    mustSupportRefIssuerSerialNode,
												    mustSupportRefThumbprint,
												    mustSupportRefEncryptedKey});
		
		Node mustSupportIssuedTokensNode = mustSupportIssuedTokens();
		Node requireClientEntropyNode = requireClientEntropy();
		Node requireServerEntropyNode = requireServerEntropy();
		// Trust10 gathers issued-token support and the client and server entropy requirements.
		Node trust10 = trust10();
		appendChildWithPolicy(trust10, new Node[]{mustSupportIssuedTokensNode,
												  requireClientEntropyNode,
												  requireServerEntropyNode});
		// The outer levels nest here: the bootstrap policy wraps the binding, Wss11 and Trust10,
		// and the secure conversation token wraps the bootstrap policy and RequireDerivedKeys.
		// Only that outermost node is returned.
		Node bootstrapPolicy = bootstrapPolicy();
		appendChildWithPolicy(bootstrapPolicy, new Node[]{asymmetricBinding, wss11, trust10});
		Node requireDerivedKeys = requireDerivedKeys();
		Node secureConversationToken = secureConversationToken();
		appendChildWithPolicy(secureConversationToken, new Node[]{bootstrapPolicy, requireDerivedKeys});
		return secureConversationToken;
	}

	private Node asymmetricBinding() {
		QName asymmetricBinding = WsToolsConstant.asymmetricBinding;
		return wsdlDocument.createElementNS(asymmetricBinding.getNamespaceURI(), asymmetricBinding.getLocalPart());
	}
	
	private Node initiatorToken() {
		QName initiatorToken = WsToolsConstant.initiatorToken;
		return wsdlDocument.createElementNS(initiatorToken.getNamespaceURI(), initiatorToken.getLocalPart());
	}
	
	private Node recipientToken() {
		QName recipientToken = WsToolsConstant.recipientToken;
		return wsdlDocument.createElementNS(recipientToken.getNamespaceURI(), recipientToken.getLocalPart());
	}
	
	/**
	 * Uses the same IncludeToken choice as the SAML token: the descriptor value if set, otherwise
	 * the XMLUtils default. True gives AlwaysToRecipient and false gives Never.
	 */
	private Node secureConversationToken() {
		boolean includeToken = false;
		if ( secureConversationToken.isSetIncludeToken() ) {
			includeToken = secureConversationToken.getIncludeToken();
		} else {
			includeToken = (Boolean)XMLUtils.getDefaultValue( secureConversationToken.getClass(), "includeToken" , Boolean.class);
		}
		if ( includeToken == true ) {
			QName secureConversationToken = WsToolsConstant.secureConversationToken;
			Element element = wsdlDocument.createElementNS(secureConversationToken.getNamespaceURI(), secureConversationToken.getLocalPart());
			
			element.setAttribute("IncludeToken", "http://schemas.xmlsoap.org/ws/2005/07/securitypolicy/IncludeToken/AlwaysToRecipient");
			return element;
		} else {
			QName secureConversationToken = WsToolsConstant.secureConversationToken;
			Element element = wsdlDocument.createElementNS(secureConversationToken.getNamespaceURI(), secureConversationToken.getLocalPart());
			
			element.setAttribute("IncludeToken", "http://schemas.xmlsoap.org/ws/2005/07/securitypolicy/IncludeToken/Never");
			return element;
		}
	}
	
	private Node trust10() {
		QName trust10 = WsToolsConstant.trust10;
		return wsdlDocument.createElementNS(trust10.getNamespaceURI(), trust10.getLocalPart());
	}
	
	private Node mustSupportIssuedTokens() {
		QName mustSupportIssuedTokens = WsToolsConstant.mustSupportIssuedTokens;
		return wsdlDocument.createElementNS(mustSupportIssuedTokens.getNamespaceURI(), mustSupportIssuedTokens.getLocalPart());
	}
	
	private Node requireServerEntropy() {
		QName requireServerEntropy = WsToolsConstant.requireServerEntropy;
		return wsdlDocument.createElementNS(requireServerEntropy.getNamespaceURI(), requireServerEntropy.getLocalPart());
	}
	
	private Node requireClientEntropy() {
		QName requireClientEntropy = WsToolsConstant.requireClientEntropy;
		return wsdlDocument.createElementNS(requireClientEntropy.getNamespaceURI(), requireClientEntropy.getLocalPart());
	}
	
	private Node requireDerivedKeys() {
		QName requireDerivedKeys = WsToolsConstant.requireDerivedKeys;
		return wsdlDocument.createElementNS(requireDerivedKeys.getNamespaceURI(), requireDerivedKeys.getLocalPart());
	}
	
	private Node bootstrapPolicy() {
		QName bootstrapPolicy = WsToolsConstant.bootstrapPolicy;
		return wsdlDocument.createElementNS(bootstrapPolicy.getNamespaceURI(), bootstrapPolicy.getLocalPart());
	}
	
	private Node wss11() {
		QName wss11 = WsToolsConstant.wss11;
		return wsdlDocument.createElementNS(wss11.getNamespaceURI(), wss11.getLocalPart());
	}
	private Node mustSupportRefKeyIdentifier() {
		QName mustSupportRefKeyIdentifier = WsToolsConstant.mustSupportRefKeyIdentifier;
		return wsdlDocument.createElementNS(mustSupportRefKeyIdentifier.getNamespaceURI(), mustSupportRefKeyIdentifier.getLocalPart());
	}
	private Node mustSupportRefIssuerSerial() {
		QName mustSupportRefIssuerSerial = WsToolsConstant.mustSupportRefIssuerSerial;
		return wsdlDocument.createElementNS(mustSupportRefIssuerSerial.getNamespaceURI(), mustSupportRefIssuerSerial.getLocalPart());
	}
	private Node mustSupportRefThumbprint() {
		QName mustSupportRefThumbprint = WsToolsConstant.mustSupportRefThumbprint;
		return wsdlDocument.createElementNS(mustSupportRefThumbprint.getNamespaceURI(), mustSupportRefThumbprint.getLocalPart());
	}
	private Node mustSupportRefEncryptedKey() {
		QName mustSupportRefEncryptedKey = WsToolsConstant.mustSupportRefEncryptedKey;
		return wsdlDocument.createElementNS(mustSupportRefEncryptedKey.getNamespaceURI(), mustSupportRefEncryptedKey.getLocalPart());
	}
	
	@Override
	public Element[] getTokenElements() throws Exception {
		// -1 is only a starting value; both branches below overwrite it with the descriptor value
		// or its XMLUtils default.
		long clientConfiguration = -1;
		if ( secureConversationToken.isSetClientConfiguration() ) {
			clientConfiguration = secureConversationToken.getClientConfiguration();
		} else {
			clientConfiguration = (Long)XMLUtils.getDefaultValue( secureConversationToken.getClass(), "clientConfiguration" , Long.class);
		}
		// The server side returns just the encoding element. The client side puts the SC client
		// configuration first and the encoding element second, and that is the only place where
		// clientConfiguration is used.
		if (isServerside) {
			return new Element[] {utf816FFFECharacterEncoding()};
		} else {
			return new Element[] { scClientConfiguration(clientConfiguration),
								   utf816FFFECharacterEncoding()
								  };
		}
	}
	
	/**
	 * Built afresh on each call, so the server and client arrays never share a node.
	 */
	private Element utf816FFFECharacterEncoding() {
		QName utf816FFFECharacterEncoding = WsToolsConstant.utf816FFFECharacterEncoding;
		return wsdlDocument.createElementNS(utf816FFFECharacterEncoding.getNamespaceURI(), utf816FFFECharacterEncoding.getLocalPart());
	}

}
