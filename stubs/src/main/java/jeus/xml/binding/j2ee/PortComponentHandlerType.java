// Stand-in for the host server's binding of the standard deployment descriptors: a JAX-RPC handler of a port-component.
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "port-component_handlerType")
public class PortComponentHandlerType {

    @XmlElement(name = "handler-class")
    protected FullyQualifiedClassType handlerClass;
    @XmlElement(name = "init-param")
    protected List<ParamValueType> initParam;
    @XmlElement(name = "soap-header")
    protected List<XsdQNameType> soapHeader;
    @XmlElement(name = "soap-role")
    protected List<String> soapRole;

    public FullyQualifiedClassType getHandlerClass() {
        return handlerClass;
    }

    public void setHandlerClass(FullyQualifiedClassType handlerClass) {
        this.handlerClass = handlerClass;
    }

    public List<ParamValueType> getInitParam() {
        if (initParam == null) {
            initParam = new ArrayList<ParamValueType>();
        }
        return initParam;
    }

    public List<XsdQNameType> getSoapHeader() {
        if (soapHeader == null) {
            soapHeader = new ArrayList<XsdQNameType>();
        }
        return soapHeader;
    }

    public List<String> getSoapRole() {
        if (soapRole == null) {
            soapRole = new ArrayList<String>();
        }
        return soapRole;
    }
}
