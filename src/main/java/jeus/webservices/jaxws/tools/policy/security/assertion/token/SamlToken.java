/*
 * Supplies the SAML token assertion and its optional callback handler configuration for a security
 * policy. getTokenNode builds the SAML token element with its IncludeToken mode and nests a WSS
 * SAML 2.0 token 1.1 element beneath it through appendChildWithPolicy. getTokenElements returns
 * the handler configuration element only when the descriptor names a SAML callback handler.
 */
package jeus.webservices.jaxws.tools.policy.security.assertion.token;

import javax.xml.namespace.QName;

import jeus.util.xml.XMLUtils;
import jeus.webservices.jaxws.tools.util.WsToolsConstant;
import jeus.xml.binding.jeusDD.SamlTokenType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SamlToken extends AbstractToken {
	
	private SamlTokenType samlToken;
	
	public SamlToken(boolean isServerside, Document wsdlDocument,
			SamlTokenType samlToken) {
		this.isServerside = isServerside;
		this.wsdlDocument = wsdlDocument;
		this.samlToken = samlToken;
	}

	@Override
	public Node getTokenNode() {
		Node samlToken = samlToken(wsdlDocument);
		Node wssSamlV20Token11 = wssSamlV20Token11(wsdlDocument);
		appendChildWithPolicy(samlToken, new Node[]{wssSamlV20Token11});
		return samlToken;
	}

	private Node samlToken(Document wsdlDocument) {
		boolean includeToken = false;
		// An unset includeToken falls back to the XMLUtils default for that property. A value of
		// true selects the AlwaysToRecipient URI and false selects the Never URI.
		if ( samlToken.isSetIncludeToken() ) {
			includeToken = samlToken.getIncludeToken();
		} else {
			includeToken = (Boolean)XMLUtils.getDefaultValue( samlToken.getClass(), "includeToken" , Boolean.class);
		}
		
		if ( includeToken == true ) {
			
			QName samlToken = WsToolsConstant.samlToken;
			
			Element element = wsdlDocument.createElementNS(samlToken.getNamespaceURI(), samlToken.getLocalPart());
			
			element.setAttribute("IncludeToken", "http://schemas.xmlsoap.org/ws/2005/07/securitypolicy/IncludeToken/AlwaysToRecipient");
			return element;
		} else {
			QName samlToken = WsToolsConstant.samlToken;
			Element element = wsdlDocument.createElementNS(samlToken.getNamespaceURI(), samlToken.getLocalPart());
			element.setAttribute("IncludeToken", "http://schemas.xmlsoap.org/ws/2005/07/securitypolicy/IncludeToken/Never");
			return element;
		}
	}
	
	private Node wssSamlV20Token11(Document wsdlDocument) {
		QName wssSamlV20Token11 = WsToolsConstant.wssSamlV20Token11;
		return wsdlDocument.createElementNS(wssSamlV20Token11.getNamespaceURI(), wssSamlV20Token11.getLocalPart());
	}

	@Override
	public Element[] getTokenElements() {
		// Returns null rather than an empty array when the settings are null or name no handler,
		// so callers must check for null.
		if ( samlToken != null && samlToken.isSetSamlCallbackHandler() ) {
			String samlCallbackHandler = samlToken.getSamlCallbackHandler();
			return new Element[]{samlHandlerConfiguration(samlCallbackHandler)};
		} else {
			return null;
		}
	}

	
}
