// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SamlTokenType")
public class SamlTokenType {

    @XmlElement(name = "include-token", defaultValue = "true")
    protected Boolean includeToken;
    @XmlElement(name = "saml-callback-handler")
    protected String samlCallbackHandler;

    public Boolean getIncludeToken() {
        return includeToken;
    }

    public boolean isSetIncludeToken() {
        return includeToken != null;
    }

    public String getSamlCallbackHandler() {
        return samlCallbackHandler;
    }

    public boolean isSetSamlCallbackHandler() {
        return samlCallbackHandler != null;
    }
}
