// Stand-in for the host server's binding of its own deployment descriptors: a port of the webservices DD.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "portType")
public class PortType {

    @XmlElement(name = "port-component-name")
    protected String portComponentName;
    @XmlElement(name = "ejb-endpoint-url")
    protected String ejbEndpointUrl;
    @XmlElement(name = "ejb-transport-guarantee")
    protected EjbTransportGuaranteeType ejbTransportGuarantee;

    public String getPortComponentName() {
        return portComponentName;
    }

    public String getEjbEndpointUrl() {
        return ejbEndpointUrl;
    }

    public EjbTransportGuaranteeType getEjbTransportGuarantee() {
        return ejbTransportGuarantee;
    }
}
