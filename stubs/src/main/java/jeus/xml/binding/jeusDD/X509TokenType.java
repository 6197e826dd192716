// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "X509TokenType")
public class X509TokenType {

    @XmlElement(name = "include-token", defaultValue = "false")
    protected Boolean includeToken;

    public Boolean getIncludeToken() {
        return includeToken;
    }

    public boolean isSetIncludeToken() {
        return includeToken != null;
    }
}
