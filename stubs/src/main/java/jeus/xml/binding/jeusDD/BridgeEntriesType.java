// Stand-in for the host server's binding of its own deployment descriptors: the bridges of the message bridge.
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bridge-entriesType")
public class BridgeEntriesType {

    @XmlElement(name = "bridge")
    protected List<BridgeEntryType> bridge;

    public List<BridgeEntryType> getBridge() {
        if (bridge == null) {
            bridge = new ArrayList<BridgeEntryType>();
        }
        return bridge;
    }

    public boolean isSetBridge() {
        return bridge != null && !bridge.isEmpty();
    }
}
