// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessagePolicySubjectType")
public class MessagePolicySubjectType {

    @XmlElement(name = "security-policy")
    protected OperationSecurityPolicyType securityPolicy;

    public OperationSecurityPolicyType getSecurityPolicy() {
        return securityPolicy;
    }
}
