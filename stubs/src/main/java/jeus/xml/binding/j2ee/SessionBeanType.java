// Stand-in for the host server's binding of the standard descriptors: the "session-beanType".
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "session-beanType", propOrder = {"ejbName", "serviceEndpoint", "ejbClass", "sessionType", "transactionType", "serviceRef"})
public class SessionBeanType {

    @XmlElement(name = "ejb-name")
    protected EjbNameType ejbName;

    @XmlElement(name = "service-endpoint")
    protected FullyQualifiedClassType serviceEndpoint;

    @XmlElement(name = "ejb-class")
    protected EjbClassType ejbClass;

    @XmlElement(name = "session-type")
    protected SessionTypeType sessionType;

    @XmlElement(name = "transaction-type")
    protected TransactionTypeType transactionType;
    @XmlElement(name = "service-ref")
    protected List<ServiceRefType> serviceRef;

    public EjbNameType getEjbName() {
        return ejbName;
    }

    public FullyQualifiedClassType getServiceEndpoint() {
        return serviceEndpoint;
    }

    public EjbClassType getEjbClass() {
        return ejbClass;
    }

    public SessionTypeType getSessionType() {
        return sessionType;
    }

    public List<ServiceRefType> getServiceRef() {
        if (serviceRef == null) {
            serviceRef = new ArrayList<ServiceRefType>();
        }
        return serviceRef;
    }

    public void setEjbName(EjbNameType value) {
        this.ejbName = value;
    }

    public void setServiceEndpoint(FullyQualifiedClassType value) {
        this.serviceEndpoint = value;
    }

    public void setEjbClass(EjbClassType value) {
        this.ejbClass = value;
    }

    public void setSessionType(SessionTypeType value) {
        this.sessionType = value;
    }

    public void setTransactionType(TransactionTypeType value) {
        this.transactionType = value;
    }
}
