// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyTruststoreFileType")
public class KeyTruststoreFileType {

    @XmlElement(name = "alias")
    protected String alias;
    @XmlElement(name = "keystore-password")
    protected String keystorePassword;
    @XmlElement(name = "key-type", defaultValue = "JKS")
    protected String keyType;
    @XmlElement(name = "keystore-filename")
    protected String keystoreFilename;

    public String getAlias() {
        return alias;
    }

    public String getKeystorePassword() {
        return keystorePassword;
    }

    public String getKeyType() {
        return keyType;
    }

    public String getKeystoreFilename() {
        return keystoreFilename;
    }
}
