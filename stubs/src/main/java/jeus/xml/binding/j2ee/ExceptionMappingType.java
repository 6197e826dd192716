// Stand-in for the host server's binding of the standard descriptors: the "exception-mappingType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "exception-mappingType", propOrder = {"exceptionType", "wsdlMessage"})
public class ExceptionMappingType {

    @XmlElement(name = "exception-type")
    protected FullyQualifiedClassType exceptionType;

    @XmlElement(name = "wsdl-message")
    protected WsdlMessageType wsdlMessage;

    public void setExceptionType(FullyQualifiedClassType value) {
        this.exceptionType = value;
    }

    public void setWsdlMessage(WsdlMessageType value) {
        this.wsdlMessage = value;
    }

    public FullyQualifiedClassType getExceptionType() {
        return exceptionType;
    }

    public WsdlMessageType getWsdlMessage() {
        return wsdlMessage;
    }
}
