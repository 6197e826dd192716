// Stand-in for the host server's binding of its own deployment descriptors: a bean of the EJB module DD (its service-refs).
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "jeus-beanType", propOrder = {"ejbName", "serviceRef"})
public class JeusBeanType {

    @XmlElement(name = "ejb-name")
    protected String ejbName;

    @XmlElement(name = "service-ref")
    protected JeusWebservicesClientDdType serviceRef;

    public String getEjbName() {
        return ejbName;
    }

    public void setEjbName(String ejbName) {
        this.ejbName = ejbName;
    }

    public JeusWebservicesClientDdType getServiceRef() {
        return serviceRef;
    }

    public void setServiceRef(JeusWebservicesClientDdType value) {
        this.serviceRef = value;
    }
}
