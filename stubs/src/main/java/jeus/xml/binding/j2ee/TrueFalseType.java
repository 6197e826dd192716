// Stand-in for the host server's binding of the standard deployment descriptors: a true/false value.
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "true-falseType")
public class TrueFalseType {

    @XmlValue
    protected boolean value;

    public boolean isValue() {
        return value;
    }
}
