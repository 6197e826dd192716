// Stand-in for the host server's binding of its own deployment descriptors: the username token of a WS-Security sender.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "userNameTokenSenderType")
public class UserNameTokenSenderType {

    @XmlElement(name = "password-type")
    protected PasswordTypeType passwordType;
    @XmlElement(name = "user-token-elements")
    protected String userTokenElements;

    public PasswordTypeType getPasswordType() {
        return passwordType;
    }

    public String getUserTokenElements() {
        return userTokenElements;
    }
}
