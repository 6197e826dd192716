// Stand-in for the host server's binding of its own deployment descriptors: how a signature or encryption names its key.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "keyIdentifierType")
@XmlEnum
public enum KeyIdentifierType {

    @XmlEnumValue("IssuerSerial")
    ISSUER_SERIAL("IssuerSerial"),
    @XmlEnumValue("DirectReference")
    DIRECT_REFERENCE("DirectReference"),
    @XmlEnumValue("X509KeyIdentifier")
    X_509_KEY_IDENTIFIER("X509KeyIdentifier"),
    @XmlEnumValue("SKIKeyIdentifier")
    SKI_KEY_IDENTIFIER("SKIKeyIdentifier"),
    @XmlEnumValue("EmbeddedKeyName")
    EMBEDDED_KEY_NAME("EmbeddedKeyName"),
    @XmlEnumValue("Thumbprint")
    THUMBPRINT("Thumbprint");

    private final String value;

    KeyIdentifierType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
