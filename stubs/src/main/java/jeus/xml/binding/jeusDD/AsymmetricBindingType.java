// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AsymmetricBindingType")
public class AsymmetricBindingType {

    @XmlElement(name = "initiator-token")
    protected TokenType initiatorToken;
    @XmlElement(name = "recipient-token")
    protected TokenType recipientToken;
    @XmlElement(name = "algorithm-suite", defaultValue = "Basic128")
    protected AlgorithmSuiteType algorithmSuite;
    @XmlElement(name = "layout", defaultValue = "Strict")
    protected LayoutType layout;
    @XmlElement(name = "timestamp", defaultValue = "true")
    protected Boolean timestamp;
    @XmlElement(name = "encrypt-before-signing", defaultValue = "false")
    protected Boolean encryptBeforeSiging;

    public TokenType getInitiatorToken() {
        return initiatorToken;
    }

    public TokenType getRecipientToken() {
        return recipientToken;
    }

    public AlgorithmSuiteType getAlgorithmSuite() {
        return algorithmSuite;
    }

    public boolean isSetAlgorithmSuite() {
        return algorithmSuite != null;
    }

    public LayoutType getLayout() {
        return layout;
    }

    public boolean isSetLayout() {
        return layout != null;
    }

    public Boolean getTimestamp() {
        return timestamp;
    }

    public boolean isSetTimestamp() {
        return timestamp != null;
    }

    public Boolean getEncryptBeforeSiging() {
        return encryptBeforeSiging;
    }

    public boolean isSetEncryptBeforeSiging() {
        return encryptBeforeSiging != null;
    }
}
