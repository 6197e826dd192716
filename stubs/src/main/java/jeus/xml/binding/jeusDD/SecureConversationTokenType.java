// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecureConversationTokenType")
public class SecureConversationTokenType {

    @XmlElement(name = "asymmetric-binding-initiator-token")
    protected X509TokenType asymmetricBindingInitiatorToken;
    @XmlElement(name = "asymmetric-binding-recipient-token")
    protected X509TokenType asymmetricBindingRecipientToken;
    @XmlElement(name = "include-token", defaultValue = "true")
    protected Boolean includeToken;
    @XmlElement(name = "client-configuration", defaultValue = "36000000")
    protected Long clientConfiguration;

    public X509TokenType getAsymmetricBindingInitiatorToken() {
        return asymmetricBindingInitiatorToken;
    }

    public X509TokenType getAsymmetricBindingRecipientToken() {
        return asymmetricBindingRecipientToken;
    }

    public Boolean getIncludeToken() {
        return includeToken;
    }

    public boolean isSetIncludeToken() {
        return includeToken != null;
    }

    public Long getClientConfiguration() {
        return clientConfiguration;
    }

    public boolean isSetClientConfiguration() {
        return clientConfiguration != null;
    }
}
