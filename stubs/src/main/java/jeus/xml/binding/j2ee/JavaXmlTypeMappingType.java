// Stand-in for the host server's binding of the standard descriptors: the "java-xml-type-mappingType".
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "java-xml-type-mappingType", propOrder = {"javaType", "rootTypeQname", "anonymousTypeQname", "qnameScope", "variableMapping"})
public class JavaXmlTypeMappingType {

    @XmlElement(name = "java-type")
    protected JavaTypeType javaType;

    @XmlElement(name = "root-type-qname")
    protected XsdQNameType rootTypeQname;

    @XmlElement(name = "anonymous-type-qname")
    protected String anonymousTypeQname;

    @XmlElement(name = "qname-scope")
    protected QnameScopeType qnameScope;

    @XmlElement(name = "variable-mapping")
    protected List<VariableMappingType> variableMapping;

    public void setJavaType(JavaTypeType value) {
        this.javaType = value;
    }

    public void setRootTypeQname(XsdQNameType value) {
        this.rootTypeQname = value;
    }

    public void setAnonymousTypeQname(String value) {
        this.anonymousTypeQname = value;
    }

    public void setQnameScope(QnameScopeType value) {
        this.qnameScope = value;
    }

    public List<VariableMappingType> getVariableMapping() {
        if (variableMapping == null) {
            variableMapping = new ArrayList<VariableMappingType>();
        }
        return variableMapping;
    }
}
