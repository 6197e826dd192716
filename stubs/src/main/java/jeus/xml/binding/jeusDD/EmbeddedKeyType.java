// Stand-in for the host server's binding of its own deployment descriptors: the embedded key of an encryption.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "embeddedKeyType")
public class EmbeddedKeyType {

    @XmlElement(name = "embedded-key-callback-class")
    protected String embeddedKeyCallbackClass;
    @XmlElement(name = "key-name")
    protected String keyName;

    public String getEmbeddedKeyCallbackClass() {
        return embeddedKeyCallbackClass;
    }

    public String getKeyName() {
        return keyName;
    }
}
