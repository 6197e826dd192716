// Stand-in for the host server's binding of its own deployment descriptors: one signature of a WS-Security sender.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "signatureInfoType")
public class SignatureInfoType {

    @XmlElement(name = "signature-parts")
    protected String signatureParts;
    @XmlElement(name = "key-identifier")
    protected KeyIdentifierType keyIdentifier;
    @XmlElement(name = "keystore")
    protected KeystoreType keystore;

    public String getSignatureParts() {
        return signatureParts;
    }

    public KeyIdentifierType getKeyIdentifier() {
        return keyIdentifier;
    }

    public KeystoreType getKeystore() {
        return keystore;
    }
}
