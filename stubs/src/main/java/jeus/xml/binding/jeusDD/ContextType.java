// Stand-in for the host server's binding of its own deployment descriptors: the web module DD (jeus-web-dd.xml) (its service-refs).
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import jeus.xml.binding.util.JeusBindingInterface;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "jeus-web-ddType", propOrder = {"serviceRef"})
public class ContextType implements JeusBindingInterface {

    @XmlElement(name = "service-ref")
    protected JeusWebservicesClientDdType serviceRef;

    public JeusWebservicesClientDdType getServiceRef() {
        return serviceRef;
    }

    public void setServiceRef(JeusWebservicesClientDdType value) {
        this.serviceRef = value;
    }
}
