// Stand-in for the host server's binding of the standard descriptors: the "enterprise-beansType".
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "enterprise-beansType", propOrder = {"sessionOrEntityOrMessageDriven"})
public class EnterpriseBeansType {

    @XmlElements({
        @XmlElement(name = "session", type = SessionBeanType.class),
        @XmlElement(name = "entity", type = EntityBeanType.class),
        @XmlElement(name = "message-driven", type = MessageDrivenBeanType.class)
    })
    protected List<Object> sessionOrEntityOrMessageDriven;

    public List<Object> getSessionOrEntityOrMessageDriven() {
        if (sessionOrEntityOrMessageDriven == null) {
            sessionOrEntityOrMessageDriven = new ArrayList<Object>();
        }
        return sessionOrEntityOrMessageDriven;
    }
}
