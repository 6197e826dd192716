/*
 * Turns a descriptor's X.509 token settings into a WS-SecurityPolicy X509Token element in the WSDL
 * document. getTokenNode creates that element with an IncludeToken attribute, then passes it and a
 * WssX509V3Token10 element to appendChildWithPolicy. No callback configuration elements are
 * produced for this token.
 */
package jeus.webservices.jaxws.tools.policy.security.assertion.token;

import javax.xml.namespace.QName;

import jeus.util.xml.XMLUtils;
import jeus.webservices.jaxws.tools.util.WsToolsConstant;
import jeus.xml.binding.jeusDD.X509TokenType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class X509Token extends AbstractToken {
  private X509TokenType token;

  public X509Token(boolean isServerside, Document wsdlDocument, X509TokenType x509Token) {
    this.isServerside = isServerside;
    this.wsdlDocument = wsdlDocument;
    token = x509Token;
  }

  public Node getTokenNode() {
    Node x509Token = x509Token(wsdlDocument);
    Node wssx509v3token10 = wssx509v3token10(wsdlDocument);

    appendChildWithPolicy(x509Token, new Node[] { wssx509v3token10 });

    return x509Token;
  }

  /**
   * The descriptor value is used when set, else the schema default. Unlike the username token, the
   * attribute goes into the security policy namespace with the qualified name sp:IncludeToken.
   */
  private Node x509Token(Document wsdlDocument) {
    boolean includeToken = false;
    if (token.isSetIncludeToken()) {
      includeToken = token.getIncludeToken();
    } else {
      includeToken = (Boolean) XMLUtils.getDefaultValue(token.getClass(), "includeToken", Boolean.class);
    }

    if (includeToken) {
      QName x509Token = WsToolsConstant.x509Token;
      Element element = wsdlDocument.createElementNS(x509Token.getNamespaceURI(), x509Token.getLocalPart());
      element.setAttributeNS("http://schemas.xmlsoap.org/ws/2005/07/securitypolicy", "sp:IncludeToken",
          "http://schemas.xmlsoap.org/ws/2005/07/securitypolicy/IncludeToken/AlwaysToRecipient");
      return element;
    } else {
      QName x509Token = WsToolsConstant.x509Token;
      Element element = wsdlDocument.createElementNS(x509Token.getNamespaceURI(), x509Token.getLocalPart());
      element.setAttributeNS("http://schemas.xmlsoap.org/ws/2005/07/securitypolicy", "sp:IncludeToken",
          "http://schemas.xmlsoap.org/ws/2005/07/securitypolicy/IncludeToken/Never");
      return element;
    }
  }

  private Node wssx509v3token10(Document wsdlDocument) {
    QName wssX509V3Token10 = WsToolsConstant.wssX509V3Token10;
    return wsdlDocument.createElementNS(wssX509V3Token10.getNamespaceURI(), wssX509V3Token10.getLocalPart());
  }

  /**
   * Returns null for every X509 token, so callers get no handler or validator configuration from
   * it.
   */
  public Element[] getTokenElements() {
    return null;
  }
}
