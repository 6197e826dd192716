// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndpointPolicySubjectType")
public class EndpointPolicySubjectType {

    @XmlElement(name = "portcomponent-wsdl-name")
    protected String portcomponentWsdlName;
    @XmlElement(name = "addressing-policy")
    protected AddressingPolicyType addressingPolicy;
    @XmlElement(name = "rm-policy")
    protected RmPolicyType rmPolicy;
    @XmlElement(name = "security-policy")
    protected EndpointSecurityPolicyType securityPolicy;
    @XmlElement(name = "operation-policy-subject")
    protected List<OperationPolicySubjectType> operationPolicySubject;

    public String getPortcomponentWsdlName() {
        return portcomponentWsdlName;
    }

    public boolean isSetPortcomponentWsdlName() {
        return portcomponentWsdlName != null;
    }

    public AddressingPolicyType getAddressingPolicy() {
        return addressingPolicy;
    }

    public RmPolicyType getRmPolicy() {
        return rmPolicy;
    }

    public EndpointSecurityPolicyType getSecurityPolicy() {
        return securityPolicy;
    }

    public List<OperationPolicySubjectType> getOperationPolicySubject() {
        if (operationPolicySubject == null) {
            operationPolicySubject = new ArrayList<OperationPolicySubjectType>();
        }
        return operationPolicySubject;
    }
}
