// Stand-in for the host server's binding of the standard descriptors: the "package-mappingType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "package-mappingType", propOrder = {"packageType", "namespaceURI"})
public class PackageMappingType {

    @XmlElement(name = "package-type")
    protected FullyQualifiedClassType packageType;

    @XmlElement(name = "namespaceURI")
    protected XsdAnyURIType namespaceURI;

    public void setPackageType(FullyQualifiedClassType value) {
        this.packageType = value;
    }

    public void setNamespaceURI(XsdAnyURIType value) {
        this.namespaceURI = value;
    }

    public FullyQualifiedClassType getPackageType() {
        return packageType;
    }

    public XsdAnyURIType getNamespaceURI() {
        return namespaceURI;
    }
}
