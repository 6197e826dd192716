// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddressingPolicyType")
public class AddressingPolicyType {

    @XmlElement(name = "www-w3-org")
    protected String wwwW3Org;

    public String getWwwW3Org() {
        return wwwW3Org;
    }

    public boolean isSetWwwW3Org() {
        return wwwW3Org != null;
    }
}
