// Stand-in for the host server's binding of the standard deployment descriptors: webservices.xml.
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "webservicesType")
public class WebservicesType {

    @XmlElement(name = "webservice-description")
    protected List<WebserviceDescriptionType> webserviceDescription;

    public List<WebserviceDescriptionType> getWebserviceDescription() {
        if (webserviceDescription == null) {
            webserviceDescription = new ArrayList<WebserviceDescriptionType>();
        }
        return webserviceDescription;
    }
}
