// Stand-in for the host server's binding of the standard deployment descriptors: user-data-constraint.
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "user-data-constraintType")
public class UserDataConstraintType {

    @XmlElement(name = "transport-guarantee")
    protected TransportGuaranteeType transportGuarantee;

    public TransportGuaranteeType getTransportGuarantee() {
        return transportGuarantee;
    }
}
