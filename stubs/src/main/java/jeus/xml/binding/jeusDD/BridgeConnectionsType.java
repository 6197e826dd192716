// Stand-in for the host server's binding of its own deployment descriptors: the connections of the message bridge.
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bridge-connectionsType")
public class BridgeConnectionsType {

    @XmlElement(name = "connection")
    protected List<BridgeConnectionType> connection;

    public List<BridgeConnectionType> getConnection() {
        if (connection == null) {
            connection = new ArrayList<BridgeConnectionType>();
        }
        return connection;
    }
}
