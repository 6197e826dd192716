// Stand-in for the host server's binding of its own deployment descriptors: a WS-Security sender and its actions.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "securitySenderType")
public class SecuritySenderType {

    /** The WS-Security actions, separated by spaces, such as "UsernameToken Timestamp". */
    @XmlElement(name = "action-list")
    protected String actionList;

    public String getActionList() {
        return actionList;
    }
}
