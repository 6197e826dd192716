// Stand-in for the host server's binding of the standard descriptors: the "port-mappingType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "port-mappingType", propOrder = {"portName", "javaPortName"})
public class PortMappingType {

    @XmlElement(name = "port-name")
    protected String portName;

    @XmlElement(name = "java-port-name")
    protected String javaPortName;

    public void setPortName(String value) {
        this.portName = value;
    }

    public void setJavaPortName(String value) {
        this.javaPortName = value;
    }

    public String getPortName() {
        return portName;
    }

    public String getJavaPortName() {
        return javaPortName;
    }
}
