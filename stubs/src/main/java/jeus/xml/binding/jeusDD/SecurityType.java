// Stand-in for the host server's binding of its own deployment descriptors: the WS-Security of a port of the webservices DD.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "securityType")
public class SecurityType {

    @XmlElement(name = "request-receiver")
    protected SecurityReceiverType requestReceiver;
    @XmlElement(name = "response-sender")
    protected SecuritySenderType responseSender;

    public SecurityReceiverType getRequestReceiver() {
        return requestReceiver;
    }

    public SecuritySenderType getResponseSender() {
        return responseSender;
    }
}
