// Stand-in for the host server's binding of its own deployment descriptors: a service of the webservices DD.
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceType")
public class ServiceType {

    @XmlElement(name = "webservice-description-name")
    protected String webserviceDescriptionName;
    @XmlElement(name = "wsdl-publish")
    protected WsdlPublishType wsdlPublish;
    @XmlElement(name = "port")
    protected List<PortType> port;

    public String getWebserviceDescriptionName() {
        return webserviceDescriptionName;
    }

    public WsdlPublishType getWsdlPublish() {
        return wsdlPublish;
    }

    public List<PortType> getPort() {
        if (port == null) {
            port = new ArrayList<PortType>();
        }
        return port;
    }

    public void setWebserviceDescriptionName(String webserviceDescriptionName) {
        this.webserviceDescriptionName = webserviceDescriptionName;
    }
}
