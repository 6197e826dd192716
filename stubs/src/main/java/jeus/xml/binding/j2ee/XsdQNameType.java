// Stand-in for the host server's binding of the standard deployment descriptors: a QName value.
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xsdQNameType")
public class XsdQNameType {

    @XmlValue
    protected QName value;

    public QName getValue() {
        return value;
    }
}
