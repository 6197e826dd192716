// Stand-in for the host server's binding of the standard deployment descriptors: addressing of a port-component-ref.
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "addressingType")
public class AddressingType {

    @XmlElement(name = "enabled")
    protected TrueFalseType enabled;
    @XmlElement(name = "required")
    protected TrueFalseType required;
    @XmlElement(name = "responses")
    protected AddressingResponsesType responses;

    public TrueFalseType getEnabled() {
        return enabled;
    }

    public boolean isSetEnabled() {
        return enabled != null;
    }

    public TrueFalseType getRequired() {
        return required;
    }

    public boolean isSetRequired() {
        return required != null;
    }

    public AddressingResponsesType getResponses() {
        return responses;
    }

    public boolean isSetResponses() {
        return responses != null;
    }
}
