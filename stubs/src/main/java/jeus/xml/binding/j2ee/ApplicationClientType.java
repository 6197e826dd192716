// Stand-in for the host server's binding of the standard deployment descriptors: application-client.xml (its service-refs).
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "application-clientType")
public class ApplicationClientType {

    @XmlElement(name = "service-ref")
    protected List<ServiceRefType> serviceRef;

    public List<ServiceRefType> getServiceRef() {
        if (serviceRef == null) {
            serviceRef = new ArrayList<ServiceRefType>();
        }
        return serviceRef;
    }
}
