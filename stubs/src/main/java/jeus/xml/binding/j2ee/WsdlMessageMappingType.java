// Stand-in for the host server's binding of the standard descriptors: the "wsdl-message-mappingType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsdl-message-mappingType", propOrder = {"wsdlMessage", "wsdlMessagePartName", "parameterMode", "soapHeader"})
public class WsdlMessageMappingType {

    @XmlElement(name = "wsdl-message")
    protected WsdlMessageType wsdlMessage;

    @XmlElement(name = "wsdl-message-part-name")
    protected WsdlMessagePartNameType wsdlMessagePartName;

    @XmlElement(name = "parameter-mode")
    protected ParameterModeType parameterMode;

    @XmlElement(name = "soap-header")
    protected EmptyType soapHeader;

    public void setWsdlMessage(WsdlMessageType value) {
        this.wsdlMessage = value;
    }

    public void setWsdlMessagePartName(WsdlMessagePartNameType value) {
        this.wsdlMessagePartName = value;
    }

    public void setParameterMode(ParameterModeType value) {
        this.parameterMode = value;
    }

    public void setSoapHeader(EmptyType value) {
        this.soapHeader = value;
    }
}
