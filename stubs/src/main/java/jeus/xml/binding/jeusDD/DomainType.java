// Stand-in for the host server's binding of its own deployment descriptors: the domain (domain.xml).
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "domainType")
public class DomainType {

    @XmlElement(name = "resources")
    protected ResourcesType resources;

    public ResourcesType getResources() {
        return resources;
    }

    public boolean isSetResources() {
        return resources != null;
    }
}
