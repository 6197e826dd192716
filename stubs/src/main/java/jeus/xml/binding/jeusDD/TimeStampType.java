// Stand-in for the host server's binding of its own deployment descriptors: the timestamp settings of a WS-Security sender or receiver.
package jeus.xml.binding.jeusDD;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "timeStampType")
public class TimeStampType {

    @XmlElement(name = "time-to-live")
    protected BigInteger timeToLive;
    @XmlElement(name = "aberration")
    protected BigInteger aberration;
    @XmlElement(name = "precision")
    protected BigInteger precision;
    @XmlElement(name = "require-signature")
    protected boolean requireSignature;

    public BigInteger getTimeToLive() {
        return timeToLive;
    }

    public BigInteger getAberration() {
        return aberration;
    }

    public BigInteger getPrecision() {
        return precision;
    }

    public boolean getRequireSignature() {
        return requireSignature;
    }
}
