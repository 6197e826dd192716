// Stand-in for the host server's binding of the standard deployment descriptors: respect-binding of a port-component-ref.
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "respect-bindingType")
public class RespectBindingType {

    @XmlElement(name = "enabled")
    protected TrueFalseType enabled;

    public TrueFalseType getEnabled() {
        return enabled;
    }

    public boolean isSetEnabled() {
        return enabled != null;
    }
}
