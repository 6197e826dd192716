// Stand-in for the host server's binding of its own deployment descriptors: a name and a value (a stub property).
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "name-valueType", propOrder = {"name", "value"})
public class NameValueType {

    protected String name;
    protected String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
