// Stand-in for the host server's binding of its own deployment descriptors: the service-ref entries of a client DD.
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "jeus-webservices-client-ddType")
public class JeusWebservicesClientDdType {

    @XmlElement(name = "service-client")
    protected List<ServiceClientType> serviceClient;

    public List<ServiceClientType> getServiceClient() {
        if (serviceClient == null) {
            serviceClient = new ArrayList<ServiceClientType>();
        }
        return serviceClient;
    }
}
