// Stand-in for the host server's binding of the standard descriptors: the "method-param-parts-mappingType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "method-param-parts-mappingType", propOrder = {"paramPosition", "paramType", "wsdlMessageMapping"})
public class MethodParamPartsMappingType {

    @XmlElement(name = "param-position")
    protected XsdNonNegativeIntegerType paramPosition;

    @XmlElement(name = "param-type")
    protected JavaTypeType paramType;

    @XmlElement(name = "wsdl-message-mapping")
    protected WsdlMessageMappingType wsdlMessageMapping;

    public void setParamPosition(XsdNonNegativeIntegerType value) {
        this.paramPosition = value;
    }

    public void setParamType(JavaTypeType value) {
        this.paramType = value;
    }

    public void setWsdlMessageMapping(WsdlMessageMappingType value) {
        this.wsdlMessageMapping = value;
    }

    public XsdNonNegativeIntegerType getParamPosition() {
        return paramPosition;
    }

    public JavaTypeType getParamType() {
        return paramType;
    }
}
