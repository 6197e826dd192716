// Stand-in for the host server's binding of the standard deployment descriptors: service-ref.
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "service-refType")
public class ServiceRefType {

    @XmlElement(name = "service-ref-name")
    protected String serviceRefName;
    @XmlElement(name = "service-interface")
    protected FullyQualifiedClassType serviceInterface;
    @XmlElement(name = "wsdl-file")
    protected XsdAnyURIType wsdlFile;
    @XmlElement(name = "jaxrpc-mapping-file")
    protected String jaxrpcMappingFile;
    @XmlElement(name = "service-qname")
    protected XsdQNameType serviceQname;
    @XmlElement(name = "port-component-ref")
    protected List<PortComponentRefType> portComponentRef;

    public String getServiceRefName() {
        return serviceRefName;
    }

    public FullyQualifiedClassType getServiceInterface() {
        return serviceInterface;
    }

    public XsdAnyURIType getWsdlFile() {
        return wsdlFile;
    }

    public String getJaxrpcMappingFile() {
        return jaxrpcMappingFile;
    }

    public XsdQNameType getServiceQname() {
        return serviceQname;
    }

    public List<PortComponentRefType> getPortComponentRef() {
        if (portComponentRef == null) {
            portComponentRef = new ArrayList<PortComponentRefType>();
        }
        return portComponentRef;
    }
}
