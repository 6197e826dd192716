// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OperationPolicySubjectType")
public class OperationPolicySubjectType {

    @XmlElement(name = "operation-wsdl-name")
    protected String operationWsdlName;
    @XmlElement(name = "security-policy")
    protected OperationSecurityPolicyType securityPolicy;
    @XmlElement(name = "tx-policy")
    protected TxPolicyType txPolicy;
    @XmlElement(name = "input-message-policy-subject")
    protected MessagePolicySubjectType inputMessagePolicySubject;
    @XmlElement(name = "output-message-policy-subject")
    protected MessagePolicySubjectType outputMessagePolicySubject;

    public String getOperationWsdlName() {
        return operationWsdlName;
    }

    public OperationSecurityPolicyType getSecurityPolicy() {
        return securityPolicy;
    }

    public TxPolicyType getTxPolicy() {
        return txPolicy;
    }

    public MessagePolicySubjectType getInputMessagePolicySubject() {
        return inputMessagePolicySubject;
    }

    public MessagePolicySubjectType getOutputMessagePolicySubject() {
        return outputMessagePolicySubject;
    }
}
