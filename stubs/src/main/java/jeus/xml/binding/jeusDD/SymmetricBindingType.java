// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SymmetricBindingType")
public class SymmetricBindingType {

    @XmlElement(name = "protection-token")
    protected TokenType protectionToken;
    @XmlElement(name = "algorithm-suite", defaultValue = "Basic128")
    protected AlgorithmSuiteType algorithmSuite;
    @XmlElement(name = "layout", defaultValue = "Strict")
    protected LayoutType layout;
    @XmlElement(name = "timestamp", defaultValue = "true")
    protected Boolean timestamp;
    @XmlElement(name = "encrypt-signature", defaultValue = "false")
    protected Boolean encryptSignature;
    @XmlElement(name = "encrypt-before-signing", defaultValue = "false")
    protected Boolean encryptBeforeSiging;

    public TokenType getProtectionToken() {
        return protectionToken;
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

    public Boolean getEncryptSignature() {
        return encryptSignature;
    }

    public boolean isSetEncryptSignature() {
        return encryptSignature != null;
    }

    public Boolean getEncryptBeforeSiging() {
        return encryptBeforeSiging;
    }

    public boolean isSetEncryptBeforeSiging() {
        return encryptBeforeSiging != null;
    }
}
