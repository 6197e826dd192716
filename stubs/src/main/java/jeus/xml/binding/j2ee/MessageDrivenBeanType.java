// Stand-in for the host server's binding of the standard deployment descriptors: a message-driven bean of ejb-jar.xml (its service-refs).
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "message-driven-beanType", propOrder = {"ejbName", "serviceRef"})
public class MessageDrivenBeanType {

    @XmlElement(name = "ejb-name")
    protected EjbNameType ejbName;
    @XmlElement(name = "service-ref")
    protected List<ServiceRefType> serviceRef;

    public EjbNameType getEjbName() {
        return ejbName;
    }

    public List<ServiceRefType> getServiceRef() {
        if (serviceRef == null) {
            serviceRef = new ArrayList<ServiceRefType>();
        }
        return serviceRef;
    }
}
