// Stand-in for the host server's binding of its own deployment descriptors: the password type of a username token.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "passwordTypeType")
@XmlEnum
public enum PasswordTypeType {

    @XmlEnumValue("PasswordDigest")
    PASSWORD_DIGEST("PasswordDigest"),
    @XmlEnumValue("PasswordText")
    PASSWORD_TEXT("PasswordText");

    private final String value;

    PasswordTypeType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
