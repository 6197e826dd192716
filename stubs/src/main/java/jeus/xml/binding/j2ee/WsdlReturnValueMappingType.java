// Stand-in for the host server's binding of the standard descriptors: the "wsdl-return-value-mappingType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsdl-return-value-mappingType", propOrder = {"methodReturnValue", "wsdlMessage", "wsdlMessagePartName"})
public class WsdlReturnValueMappingType {

    @XmlElement(name = "method-return-value")
    protected FullyQualifiedClassType methodReturnValue;

    @XmlElement(name = "wsdl-message")
    protected WsdlMessageType wsdlMessage;

    @XmlElement(name = "wsdl-message-part-name")
    protected WsdlMessagePartNameType wsdlMessagePartName;

    public void setMethodReturnValue(FullyQualifiedClassType value) {
        this.methodReturnValue = value;
    }

    public void setWsdlMessage(WsdlMessageType value) {
        this.wsdlMessage = value;
    }

    public void setWsdlMessagePartName(WsdlMessagePartNameType value) {
        this.wsdlMessagePartName = value;
    }

    public FullyQualifiedClassType getMethodReturnValue() {
        return methodReturnValue;
    }
}
