// Stand-in for the host server's binding of its own deployment descriptors: the symmetric algorithm of an encryption.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "encryptionAlgorithmType")
@XmlEnum
public enum EncryptionAlgorithmType {

    @XmlEnumValue("AES_128")
    AES_128("AES_128"),
    @XmlEnumValue("AES_192")
    AES_192("AES_192"),
    @XmlEnumValue("AES_256")
    AES_256("AES_256"),
    @XmlEnumValue("TRIPLE_DES")
    TRIPLE_DES("TRIPLE_DES");

    private final String value;

    EncryptionAlgorithmType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
