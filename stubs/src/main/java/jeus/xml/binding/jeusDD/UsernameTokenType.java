// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UsernameTokenType")
public class UsernameTokenType {

    @XmlElement(name = "include-token", defaultValue = "true")
    protected Boolean includeToken;
    @XmlElement(name = "username")
    protected String username;
    @XmlElement(name = "password")
    protected String password;
    @XmlElement(name = "username-password-handler")
    protected String usernamePasswordHandler;
    @XmlElement(name = "username-password-validator")
    protected String usernamePasswordValidator;

    public Boolean getIncludeToken() {
        return includeToken;
    }

    public boolean isSetIncludeToken() {
        return includeToken != null;
    }

    public String getUsername() {
        return username;
    }

    public boolean isSetUsername() {
        return username != null;
    }

    public String getPassword() {
        return password;
    }

    public boolean isSetPassword() {
        return password != null;
    }

    public String getUsernamePasswordHandler() {
        return usernamePasswordHandler;
    }

    public boolean isSetUsernamePasswordHandler() {
        return usernamePasswordHandler != null;
    }

    public String getUsernamePasswordValidator() {
        return usernamePasswordValidator;
    }

    public boolean isSetUsernamePasswordValidator() {
        return usernamePasswordValidator != null;
    }
}
