// Stand-in for the host server's binding of the standard descriptors: the "variable-mappingType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "variable-mappingType", propOrder = {"javaVariableName", "dataMember", "xmlAttributeName", "xmlElementName", "xmlWildcard"})
public class VariableMappingType {

    @XmlElement(name = "java-variable-name")
    protected String javaVariableName;

    @XmlElement(name = "data-member")
    protected EmptyType dataMember;

    @XmlElement(name = "xml-attribute-name")
    protected String xmlAttributeName;

    @XmlElement(name = "xml-element-name")
    protected String xmlElementName;

    @XmlElement(name = "xml-wildcard")
    protected EmptyType xmlWildcard;

    public void setJavaVariableName(String value) {
        this.javaVariableName = value;
    }

    public void setDataMember(EmptyType value) {
        this.dataMember = value;
    }

    public void setXmlAttributeName(String value) {
        this.xmlAttributeName = value;
    }

    public void setXmlElementName(String value) {
        this.xmlElementName = value;
    }

    public void setXmlWildcard(EmptyType value) {
        this.xmlWildcard = value;
    }
}
