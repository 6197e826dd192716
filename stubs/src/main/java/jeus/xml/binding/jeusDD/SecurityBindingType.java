// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SecurityBindingType")
public class SecurityBindingType {

    @XmlElement(name = "transport-binding")
    protected TransportBindingType transportBinding;
    @XmlElement(name = "symmetric-binding")
    protected SymmetricBindingType symmetricBinding;
    @XmlElement(name = "asymmetric-binding")
    protected AsymmetricBindingType asymmetricBinding;

    public TransportBindingType getTransportBinding() {
        return transportBinding;
    }

    public boolean isSetTransportBinding() {
        return transportBinding != null;
    }

    public SymmetricBindingType getSymmetricBinding() {
        return symmetricBinding;
    }

    public boolean isSetSymmetricBinding() {
        return symmetricBinding != null;
    }

    public AsymmetricBindingType getAsymmetricBinding() {
        return asymmetricBinding;
    }

    public boolean isSetAsymmetricBinding() {
        return asymmetricBinding != null;
    }
}
