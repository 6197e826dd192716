// Stand-in for the host server's binding of the standard deployment descriptors: handler.
package jeus.xml.binding.j2ee;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "handlerType")
public class HandlerType {

    @XmlElement(name = "handler-name")
    protected String handlerName;
    @XmlElement(name = "handler-class")
    protected String handlerClass;
    @XmlElement(name = "init-param")
    protected List<ParamValueType> initParam;
    @XmlElement(name = "soap-header")
    protected List<XsdQNameType> soapHeader;
    @XmlElement(name = "soap-role")
    protected List<String> soapRole;
}
