// Stand-in for the host server's binding of its own deployment descriptors: the signature verification of a WS-Security receiver.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "signatureVerificationType")
public class SignatureVerificationType {

    @XmlElement(name = "keystore")
    protected KeystoreType keystore;

    public KeystoreType getKeystore() {
        return keystore;
    }
}
