// Stand-in for the host server's binding of its own deployment descriptors: the signatures of a WS-Security sender.
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "signatureInfosType")
public class SignatureInfosType {

    @XmlElement(name = "signature-info")
    protected List<SignatureInfoType> signatureInfo;

    public List<SignatureInfoType> getSignatureInfo() {
        if (signatureInfo == null) {
            signatureInfo = new ArrayList<SignatureInfoType>();
        }
        return signatureInfo;
    }
}
