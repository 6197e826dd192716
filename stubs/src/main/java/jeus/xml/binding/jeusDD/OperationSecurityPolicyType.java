// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OperationSecurityPolicyType")
public class OperationSecurityPolicyType {

    @XmlElement(name = "supporting-token")
    protected SupportingTokenType supportingToken;
    @XmlElement(name = "protection")
    protected ProtectionType protection;

    public SupportingTokenType getSupportingToken() {
        return supportingToken;
    }

    public ProtectionType getProtection() {
        return protection;
    }
}
