// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransportBindingType")
public class TransportBindingType {

    @XmlElement(name = "transport-token")
    protected TokenType transportToken;
    @XmlElement(name = "algorithm-suite", defaultValue = "Basic128")
    protected AlgorithmSuiteType algorithmSuite;
    @XmlElement(name = "layout", defaultValue = "Lax")
    protected LayoutType layout;
    @XmlElement(name = "timestamp", defaultValue = "true")
    protected Boolean timestamp;

    public TokenType getTransportToken() {
        return transportToken;
    }

    public AlgorithmSuiteType getAlgorithmSuite() {
        return algorithmSuite;
    }

    public boolean isSetAlgorithmSuite() {
        return algorithmSuite != null;
    }

    public LayoutType getLayout() {
        return layout;
    }

    public boolean isSetLayout() {
        return layout != null;
    }

    public Boolean getTimestamp() {
        return timestamp;
    }

    public boolean isSetTimestamp() {
        return timestamp != null;
    }
}
