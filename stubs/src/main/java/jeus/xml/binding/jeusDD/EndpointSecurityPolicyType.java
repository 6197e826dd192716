// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndpointSecurityPolicyType")
public class EndpointSecurityPolicyType {

    @XmlElement(name = "security-binding")
    protected SecurityBindingType securityBinding;
    @XmlElement(name = "token")
    protected SupportingTokenType token;
    @XmlElement(name = "protection")
    protected ProtectionType protection;
    @XmlElement(name = "wss-version", defaultValue = "11")
    protected Integer wssVersion;
    @XmlElement(name = "trust", defaultValue = "false")
    protected Boolean trust;
    @XmlElement(name = "disable-streaming-security", defaultValue = "false")
    protected Boolean disableStreamingSecurity;
    @XmlElement(name = "sts-configuration")
    protected StsConfigurationType stsConfiguration;
    @XmlElement(name = "keystore")
    protected KeyTruststoreType keystore;
    @XmlElement(name = "truststore")
    protected KeyTruststoreType truststore;

    public SecurityBindingType getSecurityBinding() {
        return securityBinding;
    }

    public SupportingTokenType getToken() {
        return token;
    }

    public ProtectionType getProtection() {
        return protection;
    }

    public Integer getWssVersion() {
        return wssVersion;
    }

    public boolean isSetWssVersion() {
        return wssVersion != null;
    }

    public Boolean getTrust() {
        return trust;
    }

    public boolean isSetTrust() {
        return trust != null;
    }

    public Boolean getDisableStreamingSecurity() {
        return disableStreamingSecurity;
    }

    public boolean isSetDisableStreamingSecurity() {
        return disableStreamingSecurity != null;
    }

    public StsConfigurationType getStsConfiguration() {
        return stsConfiguration;
    }

    public boolean isSetStsConfiguration() {
        return stsConfiguration != null;
    }

    public KeyTruststoreType getKeystore() {
        return keystore;
    }

    public boolean isSetKeystore() {
        return keystore != null;
    }

    public KeyTruststoreType getTruststore() {
        return truststore;
    }

    public boolean isSetTruststore() {
        return truststore != null;
    }
}
