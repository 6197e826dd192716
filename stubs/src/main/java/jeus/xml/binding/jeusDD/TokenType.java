// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TokenType")
public class TokenType {

    @XmlElement(name = "x509-token")
    protected X509TokenType x509Token;
    @XmlElement(name = "username-token")
    protected UsernameTokenType usernameToken;
    @XmlElement(name = "saml-token")
    protected SamlTokenType samlToken;
    @XmlElement(name = "secure-conversation-token")
    protected SecureConversationTokenType secureConversationToken;

    public X509TokenType getX509Token() {
        return x509Token;
    }

    public boolean isSetX509Token() {
        return x509Token != null;
    }

    public UsernameTokenType getUsernameToken() {
        return usernameToken;
    }

    public boolean isSetUsernameToken() {
        return usernameToken != null;
    }

    public SamlTokenType getSamlToken() {
        return samlToken;
    }

    public boolean isSetSamlToken() {
        return samlToken != null;
    }

    public SecureConversationTokenType getSecureConversationToken() {
        return secureConversationToken;
    }

    public boolean isSetSecureConversationToken() {
        return secureConversationToken != null;
    }
}
