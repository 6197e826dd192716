// Stand-in for the host server's binding of the standard descriptors: the "service-endpoint-method-mappingType".
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "service-endpoint-method-mappingType", propOrder = {"javaMethodName", "wsdlOperation", "wrappedElement", "methodParamPartsMapping", "wsdlReturnValueMapping"})
public class ServiceEndpointMethodMappingType {

    @XmlElement(name = "java-method-name")
    protected String javaMethodName;

    @XmlElement(name = "wsdl-operation")
    protected String wsdlOperation;

    @XmlElement(name = "wrapped-element")
    protected EmptyType wrappedElement;

    @XmlElement(name = "method-param-parts-mapping")
    protected List<MethodParamPartsMappingType> methodParamPartsMapping;

    @XmlElement(name = "wsdl-return-value-mapping")
    protected WsdlReturnValueMappingType wsdlReturnValueMapping;

    public void setJavaMethodName(String value) {
        this.javaMethodName = value;
    }

    public void setWsdlOperation(String value) {
        this.wsdlOperation = value;
    }

    public void setWrappedElement(EmptyType value) {
        this.wrappedElement = value;
    }

    public List<MethodParamPartsMappingType> getMethodParamPartsMapping() {
        if (methodParamPartsMapping == null) {
            methodParamPartsMapping = new ArrayList<MethodParamPartsMappingType>();
        }
        return methodParamPartsMapping;
    }

    public void setWsdlReturnValueMapping(WsdlReturnValueMappingType value) {
        this.wsdlReturnValueMapping = value;
    }

    public String getJavaMethodName() {
        return javaMethodName;
    }

    public String getWsdlOperation() {
        return wsdlOperation;
    }

    public WsdlReturnValueMappingType getWsdlReturnValueMapping() {
        return wsdlReturnValueMapping;
    }
}
