// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProtectionType")
public class ProtectionType {

    @XmlElement(name = "sign-body")
    protected Boolean signBody;
    @XmlElement(name = "encrypt-body")
    protected Boolean encryptBody;
    @XmlElement(name = "signed-element")
    protected List<String> signedElement;
    @XmlElement(name = "encrypted-element")
    protected List<String> encryptedElement;

    public Boolean getSignBody() {
        return signBody;
    }

    public Boolean getEncryptBody() {
        return encryptBody;
    }

    public List<String> getSignedElement() {
        if (signedElement == null) {
            signedElement = new ArrayList<String>();
        }
        return signedElement;
    }

    public List<String> getEncryptedElement() {
        if (encryptedElement == null) {
            encryptedElement = new ArrayList<String>();
        }
        return encryptedElement;
    }
}
