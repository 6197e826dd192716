// Stand-in for the host server's binding of its own deployment descriptors: a keystore of WS-Security.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "keystoreType")
public class KeystoreType {

    @XmlElement(name = "key-type")
    protected String keyType;
    @XmlElement(name = "keystore-password")
    protected String keystorePassword;
    @XmlElement(name = "keystore-filename")
    protected String keystoreFilename;

    public String getKeyType() {
        return keyType;
    }

    public String getKeystorePassword() {
        return keystorePassword;
    }

    public String getKeystoreFilename() {
        return keystoreFilename;
    }
}
