// Stand-in for the host server's binding of its own deployment descriptors: the message bridges of a domain.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "message-bridgeType")
public class MessageBridgeType {

    @XmlElement(name = "bridges")
    protected BridgeEntriesType bridges;
    @XmlElement(name = "bridge-connections")
    protected BridgeConnectionsType bridgeConnections;

    public BridgeEntriesType getBridges() {
        return bridges;
    }

    public boolean isSetBridges() {
        return bridges != null;
    }

    public BridgeConnectionsType getBridgeConnections() {
        return bridgeConnections;
    }

    public boolean isSetBridgeConnections() {
        return bridgeConnections != null;
    }
}
