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
    @XmlElement(name = "tie-class")
    protected String tieClass;
    @XmlElement(name = "security")
    protected SecurityType security;
    @XmlElement(name = "rm")
    protected RmPolicyType rm;

    public String getPortComponentName() {
        return portComponentName;
    }

    public String getEjbEndpointUrl() {
        return ejbEndpointUrl;
    }

    public EjbTransportGuaranteeType getEjbTransportGuarantee() {
        return ejbTransportGuarantee;
    }

    public void setPortComponentName(String portComponentName) {
        this.portComponentName = portComponentName;
    }

    public void setEjbEndpointUrl(String ejbEndpointUrl) {
        this.ejbEndpointUrl = ejbEndpointUrl;
    }

    public String getTieClass() {
        return tieClass;
    }

    public void setTieClass(String tieClass) {
        this.tieClass = tieClass;
    }

    public SecurityType getSecurity() {
        return security;
    }

    public boolean isSetSecurity() {
        return security != null;
    }

    /** The port's reliable messaging; null when it uses none. */
    public RmPolicyType getRm() {
        return rm;
    }
}
