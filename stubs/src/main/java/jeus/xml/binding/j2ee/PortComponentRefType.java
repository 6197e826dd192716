// Stand-in for the host server's binding of the standard deployment descriptors: port-component-ref.
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "port-component-refType")
public class PortComponentRefType {

    @XmlElement(name = "service-endpoint-interface")
    protected FullyQualifiedClassType serviceEndpointInterface;
    @XmlElement(name = "port-component-link")
    protected String portComponentLink;
    @XmlElement(name = "enable-mtom")
    protected TrueFalseType enableMtom;
    @XmlElement(name = "mtom-threshold")
    protected XsdNonNegativeIntegerType mtomThreshold;
    @XmlElement(name = "addressing")
    protected AddressingType addressing;
    @XmlElement(name = "respect-binding")
    protected RespectBindingType respectBinding;

    public FullyQualifiedClassType getServiceEndpointInterface() {
        return serviceEndpointInterface;
    }

    public String getPortComponentLink() {
        return portComponentLink;
    }

    public TrueFalseType getEnableMtom() {
        return enableMtom;
    }

    public boolean isSetEnableMtom() {
        return enableMtom != null;
    }

    public XsdNonNegativeIntegerType getMtomThreshold() {
        return mtomThreshold;
    }

    public boolean isSetMtomThreshold() {
        return mtomThreshold != null;
    }

    public AddressingType getAddressing() {
        return addressing;
    }

    public boolean isSetAddressing() {
        return addressing != null;
    }

    public RespectBindingType getRespectBinding() {
        return respectBinding;
    }

    public boolean isSetRespectBinding() {
        return respectBinding != null;
    }
}
