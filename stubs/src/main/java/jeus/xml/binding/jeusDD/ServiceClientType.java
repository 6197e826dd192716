// Stand-in for the host server's binding of its own deployment descriptors: the service-client of a service-ref.
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceClientType")
public class ServiceClientType {

    @XmlElement(name = "service-ref-name")
    protected String serviceRefName;
    @XmlElement(name = "wsdl-override")
    protected String wsdlOverride;
    @XmlElement(name = "service-qname")
    protected QName serviceQname;
    @XmlElement(name = "port-info")
    protected List<PortInfoType> portInfo;

    public String getServiceRefName() {
        return serviceRefName;
    }

    public void setServiceRefName(String value) {
        this.serviceRefName = value;
    }

    public void setWsdlOverride(String value) {
        this.wsdlOverride = value;
    }

    public void setServiceQname(QName value) {
        this.serviceQname = value;
    }

    public String getWsdlOverride() {
        return wsdlOverride;
    }

    public QName getServiceQname() {
        return serviceQname;
    }

    public List<PortInfoType> getPortInfo() {
        if (portInfo == null) {
            portInfo = new ArrayList<PortInfoType>();
        }
        return portInfo;
    }
}
