// Stand-in for the host server's binding of the standard deployment descriptors: a string value.
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "string")
public class StringType {

    @XmlValue
    protected String value;

    public String getValue() {
        return value;
    }
}
