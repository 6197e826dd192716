// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StsConfigurationType")
public class StsConfigurationType {

    @XmlElement(name = "life-time", defaultValue = "36000000")
    protected String lifeTime;
    @XmlElement(name = "contract")
    protected String contract;
    @XmlElement(name = "issuer")
    protected String issuer;
    @XmlElement(name = "service-providers")
    protected ServiceProvidersType serviceProviders;

    public String getLifeTime() {
        return lifeTime;
    }

    public boolean isSetLifeTime() {
        return lifeTime != null;
    }

    public String getContract() {
        return contract;
    }

    public String getIssuer() {
        return issuer;
    }

    public ServiceProvidersType getServiceProviders() {
        if (serviceProviders == null) {
            serviceProviders = new ServiceProvidersType();
        }
        return serviceProviders;
    }
}
