// Stand-in for the host server's descriptor binding: a value type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LayoutType")
@XmlEnum
public enum LayoutType {

    @XmlEnumValue("Strict")
    STRICT("Strict"),
    @XmlEnumValue("Lax")
    LAX("Lax"),
    @XmlEnumValue("LaxTsFirst")
    LAX_TS_FIRST("LaxTsFirst"),
    @XmlEnumValue("LaxTsLast")
    LAX_TS_LAST("LaxTsLast");

    private final String value;

    LayoutType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static LayoutType fromValue(String v) {
        for (LayoutType c : LayoutType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
