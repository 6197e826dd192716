// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicyConfigType")
public class PolicyConfigType {

    @XmlElement(name = "endpoint-policy-subject")
    protected List<EndpointPolicySubjectType> endpointPolicySubject;

    public List<EndpointPolicySubjectType> getEndpointPolicySubject() {
        if (endpointPolicySubject == null) {
            endpointPolicySubject = new ArrayList<EndpointPolicySubjectType>();
        }
        return endpointPolicySubject;
    }
}
