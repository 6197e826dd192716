// Stand-in for the host server's binding of the standard deployment descriptors: transport-guarantee.
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "transport-guaranteeType")
public class TransportGuaranteeType {

    @XmlValue
    protected java.lang.String value;

    public java.lang.String getValue() {
        return value;
    }
}
