// Stand-in for the host server's binding of its own deployment descriptors: the login config of the EJB endpoints.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ejb-login-configType")
public class EjbLoginConfigType {

    /** BASIC, DIGEST or CLIENT-CERT. */
    @XmlElement(name = "auth-method")
    protected String authMethod;

    public String getAuthMethod() {
        return authMethod;
    }
}
