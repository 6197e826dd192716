// Stand-in for the host server's binding of its own deployment descriptors: the encryptions of a WS-Security sender.
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "encryptionInfosType")
public class EncryptionInfosType {

    @XmlElement(name = "encryption-info")
    protected List<EncryptionInfoType> encryptionInfo;

    public List<EncryptionInfoType> getEncryptionInfo() {
        if (encryptionInfo == null) {
            encryptionInfo = new ArrayList<EncryptionInfoType>();
        }
        return encryptionInfo;
    }
}
