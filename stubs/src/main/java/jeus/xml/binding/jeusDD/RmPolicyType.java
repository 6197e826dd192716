// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RmPolicyType")
public class RmPolicyType {

    @XmlElement(name = "inactivity-timeout", defaultValue = "600000")
    protected Long inactivityTimeout;
    @XmlElement(name = "acknowledgement-interval", defaultValue = "3000")
    protected Long acknowledgementInterval;

    public Long getInactivityTimeout() {
        return inactivityTimeout;
    }

    public boolean isSetInactivityTimeout() {
        return inactivityTimeout != null;
    }

    public Long getAcknowledgementInterval() {
        return acknowledgementInterval;
    }

    public boolean isSetAcknowledgementInterval() {
        return acknowledgementInterval != null;
    }
}
