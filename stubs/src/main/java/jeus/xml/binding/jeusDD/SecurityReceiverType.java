// Stand-in for the host server's binding of its own deployment descriptors: a WS-Security receiver and its actions.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "securityReceiverType")
public class SecurityReceiverType {

    /** The WS-Security actions, separated by spaces, such as "UsernameToken Timestamp". */
    @XmlElement(name = "action-list")
    protected String actionList;

    @XmlElement(name = "observe-action-order")
    protected boolean observeActionOrder;
    @XmlElement(name = "password-callback-class")
    protected String passwordCallbackClass;
    @XmlElement(name = "time-stamp")
    protected TimeStampType timeStamp;
    @XmlElement(name = "decryption")
    protected DecryptionType decryption;
    @XmlElement(name = "signature-verification")
    protected SignatureVerificationType signatureVerification;

    public String getActionList() {
        return actionList;
    }

    public boolean getObserveActionOrder() {
        return observeActionOrder;
    }

    public String getPasswordCallbackClass() {
        return passwordCallbackClass;
    }

    public TimeStampType getTimeStamp() {
        return timeStamp;
    }

    public DecryptionType getDecryption() {
        return decryption;
    }

    public SignatureVerificationType getSignatureVerification() {
        return signatureVerification;
    }
}
