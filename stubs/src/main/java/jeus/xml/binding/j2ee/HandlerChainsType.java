// Stand-in for the host server's binding of the standard deployment descriptors: handler-chains.
package jeus.xml.binding.j2ee;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "handler-chainsType")
public class HandlerChainsType {

    @XmlElement(name = "handler-chain")
    protected List<HandlerChainType> handlerChain;
}
