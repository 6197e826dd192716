// Stand-in for the host server's binding of the standard deployment descriptors: a port-component-ref of a service-ref.
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "port-component-refType", propOrder = {"serviceEndpointInterface", "portComponentLink"})
public class PortComponentRefType {

    @XmlElement(name = "service-endpoint-interface")
    protected FullyQualifiedClassType serviceEndpointInterface;
    @XmlElement(name = "port-component-link")
    protected String portComponentLink;

    public FullyQualifiedClassType getServiceEndpointInterface() {
        return serviceEndpointInterface;
    }

    public String getPortComponentLink() {
        return portComponentLink;
    }
}
