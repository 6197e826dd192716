// Stand-in for the host server's binding of the standard deployment descriptors: handler-chain.
package jeus.xml.binding.j2ee;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "handler-chainType")
public class HandlerChainType {

    @XmlElement(name = "protocol-bindings")
    protected java.lang.String protocolBindings;
    @XmlElement(name = "handler")
    protected List<HandlerType> handler;
}
