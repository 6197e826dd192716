// Stand-in for the host server's binding of its own deployment descriptors: the port-info of a service-client.
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "portInfoType")
public class PortInfoType {

    @XmlElement(name = "service-endpoint-interface")
    protected String serviceEndpointInterface;
    @XmlElement(name = "wsdl-port")
    protected QName wsdlPort;
    @XmlElement(name = "stub-property")
    protected List<NameValueType> stubProperty;
    @XmlElement(name = "security")
    protected WebserviceSecurityType security;

    public String getServiceEndpointInterface() {
        return serviceEndpointInterface;
    }

    public void setServiceEndpointInterface(String value) {
        this.serviceEndpointInterface = value;
    }

    public QName getWsdlPort() {
        return wsdlPort;
    }

    public void setWsdlPort(QName value) {
        this.wsdlPort = value;
    }

    public List<NameValueType> getStubProperty() {
        if (stubProperty == null) {
            stubProperty = new ArrayList<NameValueType>();
        }
        return stubProperty;
    }

    public WebserviceSecurityType getSecurity() {
        return security;
    }
}
