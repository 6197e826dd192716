/*
 * Turns a descriptor's username-token settings into WS-SecurityPolicy DOM nodes and callback
 * configuration elements, all created in the shared WSDL document. getTokenNode builds a
 * UsernameToken element whose IncludeToken attribute comes from the descriptor or its schema
 * default. It then passes that element and a WssUsernameToken10 element to appendChildWithPolicy.
 * getTokenElements picks one configuration element from whichever credential source the descriptor
 * sets.
 */
package jeus.webservices.jaxws.tools.policy.security.assertion.token;

import javax.xml.namespace.QName;

import jeus.util.xml.XMLUtils;
import jeus.webservices.jaxws.tools.util.WsToolsConstant;
import jeus.xml.binding.jeusDD.UsernameTokenType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UsernameToken extends AbstractToken {

  /**
   * Descriptor binding read by both public methods; getTokenElements tolerates null, but
   * usernameToken dereferences it without a check.
   */
  private UsernameTokenType usernameToken;

  public UsernameToken(boolean isServerside, Document wsdlDocument, UsernameTokenType usernameToken) {
    this.isServerside = isServerside;
    this.wsdlDocument = wsdlDocument;
    this.usernameToken = usernameToken;
  }

  /**
   * The two elements are created fresh on each call, so repeated calls yield separate node trees
   * owned by wsdlDocument.
   */
  public Node getTokenNode() {
    Node usernameToken = usernameToken(wsdlDocument);
    Node wssUsernameToken10 = wssUsernameToken10(wsdlDocument);

    appendChildWithPolicy(usernameToken, new Node[] { wssUsernameToken10 });
    return usernameToken;
  }

  private Node usernameToken(Document wsdlDocument) {
    // An explicit includeToken in the descriptor wins; otherwise the schema default for the
    // binding class is used. True maps to the AlwaysToRecipient URI and false to Never; the
    // attribute is set without a namespace.
    boolean includeToken = false;
    if (this.usernameToken.isSetIncludeToken()) {
      includeToken = this.usernameToken.getIncludeToken();
    } else {
      includeToken = (Boolean) XMLUtils.getDefaultValue(this.usernameToken.getClass(), "includeToken", Boolean.class);
    }

    if (includeToken) {
      QName usernameToken = WsToolsConstant.usernameToken;
      Element element = wsdlDocument.createElementNS(usernameToken.getNamespaceURI(), usernameToken.getLocalPart());
      element.setAttribute("IncludeToken", "http://schemas.xmlsoap.org/ws/2005/07/securitypolicy/IncludeToken/AlwaysToRecipient");
      return element;
    } else {
      QName usernameToken = WsToolsConstant.usernameToken;
      Element element = wsdlDocument.createElementNS(usernameToken.getNamespaceURI(), usernameToken.getLocalPart());
      element.setAttribute("IncludeToken", "http://schemas.xmlsoap.org/ws/2005/07/securitypolicy/IncludeToken/Never");
      return element;
    }
  }

  private Node wssUsernameToken10(Document wsdlDocument) {
    QName wssUsernameToken10 = WsToolsConstant.wssUsernameToken10;
    return wsdlDocument.createElementNS(wssUsernameToken10.getNamespaceURI(), wssUsernameToken10.getLocalPart());
  }

  /**
   * Checked in priority order: a username with a password, then a handler class name, then a
   * validator. For example, a descriptor that sets both a handler and a validator yields only the
   * handler configuration. Any match gives a one-element array; a null binding or none of these
   * gives null.
   */
  public Element[] getTokenElements() {

    if (usernameToken != null) {
      if (usernameToken.isSetUsername() && usernameToken.isSetPassword()) {
        String username = usernameToken.getUsername();
        String password = usernameToken.getPassword();

        return new Element[] { usernamePasswordCallbackHandlerConfiguration(null, username, password) };
      } else if (usernameToken.isSetUsernamePasswordHandler()) {
        String usernamePasswordHandler = usernameToken.getUsernamePasswordHandler();
        return new Element[] { usernamePasswordCallbackHandlerConfiguration(usernamePasswordHandler, null, null) };
      } else if (usernameToken.isSetUsernamePasswordValidator()) {
        String usernamePasswordValidator = usernameToken.getUsernamePasswordValidator();
        return new Element[] { usernameValidatorConfiguration(usernamePasswordValidator) };
      }
    }

    return null;
  }
}
