// Stand-in for the host server's binding of its own deployment descriptors: the resources of a domain.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resourcesType")
public class ResourcesType {

    @XmlElement(name = "message-bridge")
    protected MessageBridgeType messageBridge;

    public MessageBridgeType getMessageBridge() {
        return messageBridge;
    }

    public boolean isSetMessageBridge() {
        return messageBridge != null;
    }
}
