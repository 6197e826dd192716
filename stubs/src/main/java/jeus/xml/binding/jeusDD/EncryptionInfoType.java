// Stand-in for the host server's binding of its own deployment descriptors: one encryption of a WS-Security sender.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "encryptionInfoType")
public class EncryptionInfoType {

    @XmlElement(name = "encryption-parts")
    protected String encryptionParts;
    @XmlElement(name = "encryption-algorithm")
    protected EncryptionAlgorithmType encryptionAlgorithm;
    @XmlElement(name = "encryption-user")
    protected String encryptionUser;
    @XmlElement(name = "key-identifier")
    protected KeyIdentifierType keyIdentifier;
    @XmlElement(name = "keystore")
    protected KeystoreType keystore;
    @XmlElement(name = "embedded-key")
    protected EmbeddedKeyType embeddedKey;

    public String getEncryptionParts() {
        return encryptionParts;
    }

    public EncryptionAlgorithmType getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public String getEncryptionUser() {
        return encryptionUser;
    }

    public KeyIdentifierType getKeyIdentifier() {
        return keyIdentifier;
    }

    public KeystoreType getKeystore() {
        return keystore;
    }

    public EmbeddedKeyType getEmbeddedKey() {
        return embeddedKey;
    }
}
