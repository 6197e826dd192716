// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServicesConfigType")
public class WebServicesConfigType {

    @XmlElement(name = "policy")
    protected List<PolicyConfigType> policy;

    public List<PolicyConfigType> getPolicy() {
        if (policy == null) {
            policy = new ArrayList<PolicyConfigType>();
        }
        return policy;
    }
}
