// Stand-in for the host server's descriptor binding: a value type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TxConfType")
@XmlEnum
public enum TxConfType {

    @XmlEnumValue("required")
    REQUIRED("required"),
    @XmlEnumValue("requires-new")
    REQUIRES_NEW("requires-new"),
    @XmlEnumValue("mandatory")
    MANDATORY("mandatory"),
    @XmlEnumValue("supports")
    SUPPORTS("supports"),
    @XmlEnumValue("not-supported")
    NOT_SUPPORTED("not-supported"),
    @XmlEnumValue("never")
    NEVER("never");

    private final String value;

    TxConfType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static TxConfType fromValue(String v) {
        for (TxConfType c : TxConfType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
