// Stand-in for the host server's binding of the standard deployment descriptors: handler-chain.
package jeus.xml.binding.j2ee;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "handler-chainType")
public class HandlerChainType {

    // QNames, so that a pattern's prefix keeps its namespace when the chains are written for Metro.
    @XmlElement(name = "service-name-pattern")
    protected QName serviceNamePattern;
    @XmlElement(name = "port-name-pattern")
    protected QName portNamePattern;
    @XmlElement(name = "protocol-bindings")
    protected java.lang.String protocolBindings;
    @XmlElement(name = "handler")
    protected List<HandlerType> handler;
}
