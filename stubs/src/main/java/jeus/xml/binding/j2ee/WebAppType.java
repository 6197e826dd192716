// Stand-in for the host server's binding of the standard deployment descriptors: web.xml (the members that the web services read).
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "web-appType")
public class WebAppType {

    @XmlElements({
        @XmlElement(name = "context-param", type = ParamValueType.class),
        @XmlElement(name = "servlet", type = ServletType.class),
        @XmlElement(name = "servlet-mapping", type = ServletMappingType.class),
        @XmlElement(name = "security-constraint", type = SecurityConstraintType.class),
        @XmlElement(name = "service-ref", type = ServiceRefType.class)
    })
    protected List<Object> moduleNameOrDescriptionAndDisplayName;

    public List<Object> getModuleNameOrDescriptionAndDisplayName() {
        if (moduleNameOrDescriptionAndDisplayName == null) {
            moduleNameOrDescriptionAndDisplayName = new ArrayList<Object>();
        }
        return moduleNameOrDescriptionAndDisplayName;
    }
}
