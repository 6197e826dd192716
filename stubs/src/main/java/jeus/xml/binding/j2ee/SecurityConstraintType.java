// Stand-in for the host server's binding of the standard deployment descriptors: security-constraint.
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "security-constraintType")
public class SecurityConstraintType {

    @XmlElement(name = "web-resource-collection")
    protected List<WebResourceCollectionType> webResourceCollection;
    @XmlElement(name = "user-data-constraint")
    protected UserDataConstraintType userDataConstraint;

    public List<WebResourceCollectionType> getWebResourceCollection() {
        if (webResourceCollection == null) {
            webResourceCollection = new ArrayList<WebResourceCollectionType>();
        }
        return webResourceCollection;
    }

    public UserDataConstraintType getUserDataConstraint() {
        return userDataConstraint;
    }
}
