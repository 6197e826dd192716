// Stand-in for the host server's binding of the standard descriptors: the "service-interface-mappingType".
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "service-interface-mappingType", propOrder = {"serviceInterface", "wsdlServiceName", "portMapping"})
public class ServiceInterfaceMappingType {

    @XmlElement(name = "service-interface")
    protected FullyQualifiedClassType serviceInterface;

    @XmlElement(name = "wsdl-service-name")
    protected XsdQNameType wsdlServiceName;

    @XmlElement(name = "port-mapping")
    protected List<PortMappingType> portMapping;

    public void setServiceInterface(FullyQualifiedClassType value) {
        this.serviceInterface = value;
    }

    public void setWsdlServiceName(XsdQNameType value) {
        this.wsdlServiceName = value;
    }

    public List<PortMappingType> getPortMapping() {
        if (portMapping == null) {
            portMapping = new ArrayList<PortMappingType>();
        }
        return portMapping;
    }

    public FullyQualifiedClassType getServiceInterface() {
        return serviceInterface;
    }

    public XsdQNameType getWsdlServiceName() {
        return wsdlServiceName;
    }
}
