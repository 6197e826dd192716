// Stand-in for the host server's binding of its own deployment descriptors: a name and its value.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "nameValueType")
public class NameValueType {

    @XmlElement(name = "name")
    protected String name;
    @XmlElement(name = "value")
    protected String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
