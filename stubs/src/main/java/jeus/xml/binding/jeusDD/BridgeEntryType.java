// Stand-in for the host server's binding of its own deployment descriptors: one bridge, from a source destination to a target destination.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bridge-entryType")
public class BridgeEntryType {

    @XmlElement(name = "source")
    protected BridgeDestinationType source;
    @XmlElement(name = "target")
    protected BridgeDestinationType target;

    public BridgeDestinationType getSource() {
        return source;
    }

    public BridgeDestinationType getTarget() {
        return target;
    }
}
