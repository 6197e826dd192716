// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyTruststoreType")
public class KeyTruststoreType {

    @XmlElement(name = "keystore-file")
    protected KeyTruststoreFileType keystoreFile;
    @XmlElement(name = "keystore-callbackhandler")
    protected String keystoreCallbackhandler;

    public KeyTruststoreFileType getKeystoreFile() {
        return keystoreFile;
    }

    public boolean isSetKeystoreFile() {
        return keystoreFile != null;
    }

    public String getKeystoreCallbackhandler() {
        return keystoreCallbackhandler;
    }
}
