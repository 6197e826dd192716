// Stand-in for the host server's binding of its own deployment descriptors: the WS-Security of a port-info of a service client.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "webserviceSecurityType")
public class WebserviceSecurityType {

    @XmlElement(name = "request-sender")
    protected SecuritySenderType requestSender;
    @XmlElement(name = "response-receiver")
    protected SecurityReceiverType responseReceiver;

    public SecuritySenderType getRequestSender() {
        return requestSender;
    }

    public SecurityReceiverType getResponseReceiver() {
        return responseReceiver;
    }
}
