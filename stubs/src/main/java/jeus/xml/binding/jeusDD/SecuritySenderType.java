// Stand-in for the host server's binding of its own deployment descriptors: a WS-Security sender and its actions.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "securitySenderType")
public class SecuritySenderType {

    /** The WS-Security actions, separated by spaces, such as "UsernameToken Timestamp". */
    @XmlElement(name = "action-list")
    protected String actionList;

    @XmlElement(name = "password-callback-class")
    protected String passwordCallbackClass;
    @XmlElement(name = "user")
    protected String user;
    @XmlElement(name = "time-stamp")
    protected TimeStampType timeStamp;
    @XmlElement(name = "user-name-token")
    protected UserNameTokenSenderType userNameToken;
    @XmlElement(name = "signature-infos")
    protected SignatureInfosType signatureInfos;
    @XmlElement(name = "encryption-infos")
    protected EncryptionInfosType encryptionInfos;

    public String getActionList() {
        return actionList;
    }

    public String getPasswordCallbackClass() {
        return passwordCallbackClass;
    }

    public String getUser() {
        return user;
    }

    public TimeStampType getTimeStamp() {
        return timeStamp;
    }

    public UserNameTokenSenderType getUserNameToken() {
        return userNameToken;
    }

    public SignatureInfosType getSignatureInfos() {
        return signatureInfos;
    }

    public EncryptionInfosType getEncryptionInfos() {
        return encryptionInfos;
    }
}
