// Stand-in for the host server's binding of the standard descriptors: the "service-endpoint-interface-mappingType".
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "service-endpoint-interface-mappingType", propOrder = {"serviceEndpointInterface", "wsdlPortType", "wsdlBinding", "serviceEndpointMethodMapping"})
public class ServiceEndpointInterfaceMappingType {

    @XmlElement(name = "service-endpoint-interface")
    protected FullyQualifiedClassType serviceEndpointInterface;

    @XmlElement(name = "wsdl-port-type")
    protected XsdQNameType wsdlPortType;

    @XmlElement(name = "wsdl-binding")
    protected XsdQNameType wsdlBinding;

    @XmlElement(name = "service-endpoint-method-mapping")
    protected List<ServiceEndpointMethodMappingType> serviceEndpointMethodMapping;

    public FullyQualifiedClassType getServiceEndpointInterface() {
        return serviceEndpointInterface;
    }

    public XsdQNameType getWsdlBinding() {
        return wsdlBinding;
    }

    public void setServiceEndpointInterface(FullyQualifiedClassType value) {
        this.serviceEndpointInterface = value;
    }

    public void setWsdlPortType(XsdQNameType value) {
        this.wsdlPortType = value;
    }

    public void setWsdlBinding(XsdQNameType value) {
        this.wsdlBinding = value;
    }

    public List<ServiceEndpointMethodMappingType> getServiceEndpointMethodMapping() {
        if (serviceEndpointMethodMapping == null) {
            serviceEndpointMethodMapping = new ArrayList<ServiceEndpointMethodMappingType>();
        }
        return serviceEndpointMethodMapping;
    }

    public XsdQNameType getWsdlPortType() {
        return wsdlPortType;
    }
}
