// Stand-in for the host server's binding of its own deployment descriptors: a destination on a bridge connection.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bridge-destinationType")
public class BridgeDestinationType {

    @XmlElement(name = "destination")
    protected String destination;
    @XmlElement(name = "connection-name")
    protected String connectionName;

    public String getDestination() {
        return destination;
    }

    public String getConnectionName() {
        return connectionName;
    }
}
