// Stand-in for the host server's binding of the standard descriptors: the root of ejb-jar.xml.
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ejb-jarType", propOrder = {"enterpriseBeans"})
public class EjbJarType {

    @XmlElement(name = "enterprise-beans")
    protected EnterpriseBeansType enterpriseBeans;

    @XmlAttribute(name = "version", required = true)
    protected java.lang.String version;

    public EnterpriseBeansType getEnterpriseBeans() {
        return enterpriseBeans;
    }

    public void setEnterpriseBeans(EnterpriseBeansType value) {
        this.enterpriseBeans = value;
    }

    public java.lang.String getVersion() {
        return version;
    }

    public void setVersion(java.lang.String value) {
        this.version = value;
    }
}
