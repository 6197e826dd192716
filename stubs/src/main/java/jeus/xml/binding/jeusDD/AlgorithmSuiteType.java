// Stand-in for the host server's descriptor binding: a value type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AlgorithmSuiteType")
@XmlEnum
public enum AlgorithmSuiteType {

    @XmlEnumValue("Basic256")
    BASIC256("Basic256"),
    @XmlEnumValue("Basic192")
    BASIC192("Basic192"),
    @XmlEnumValue("Basic128")
    BASIC128("Basic128"),
    @XmlEnumValue("TripleDes")
    TRIPLE_DES("TripleDes"),
    @XmlEnumValue("Basic256Rsa15")
    BASIC256_RSA15("Basic256Rsa15"),
    @XmlEnumValue("Basic192Rsa15")
    BASIC192_RSA15("Basic192Rsa15"),
    @XmlEnumValue("Basic128Rsa15")
    BASIC128_RSA15("Basic128Rsa15"),
    @XmlEnumValue("TripleDesRsa15")
    TRIPLE_DES_RSA15("TripleDesRsa15"),
    @XmlEnumValue("Basic256Sha256")
    BASIC256_SHA256("Basic256Sha256"),
    @XmlEnumValue("Basic192Sha256")
    BASIC192_SHA256("Basic192Sha256"),
    @XmlEnumValue("Basic128Sha256")
    BASIC128_SHA256("Basic128Sha256"),
    @XmlEnumValue("TripleDesSha256")
    TRIPLE_DES_SHA256("TripleDesSha256"),
    @XmlEnumValue("Basic256Sha256Rsa15")
    BASIC256_SHA256_RSA15("Basic256Sha256Rsa15"),
    @XmlEnumValue("Basic192Sha256Rsa15")
    BASIC192_SHA256_RSA15("Basic192Sha256Rsa15"),
    @XmlEnumValue("Basic128Sha256Rsa15")
    BASIC128_SHA256_RSA15("Basic128Sha256Rsa15"),
    @XmlEnumValue("TripleDesSha256Rsa15")
    TRIPLE_DES_SHA256_RSA15("TripleDesSha256Rsa15");

    private final String value;

    AlgorithmSuiteType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static AlgorithmSuiteType fromValue(String v) {
        for (AlgorithmSuiteType c : AlgorithmSuiteType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
