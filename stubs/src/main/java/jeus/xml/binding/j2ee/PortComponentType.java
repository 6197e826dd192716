// Stand-in for the host server's binding of the standard deployment descriptors: port-component.
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "port-componentType")
public class PortComponentType {

    @XmlElement(name = "port-component-name")
    protected String portComponentName;
    @XmlElement(name = "wsdl-service")
    protected XsdQNameType wsdlService;
    @XmlElement(name = "wsdl-port")
    protected XsdQNameType wsdlPort;
    @XmlElement(name = "enable-mtom")
    protected TrueFalseType enableMtom;
    @XmlElement(name = "protocol-binding")
    protected java.lang.String protocolBinding;
    @XmlElement(name = "service-impl-bean")
    protected ServiceImplBeanType serviceImplBean;
    @XmlElement(name = "handler-chains")
    protected HandlerChainsType handlerChains;
    @XmlElement(name = "service-endpoint-interface")
    protected FullyQualifiedClassType serviceEndpointInterface;
    @XmlElement(name = "handler")
    protected List<PortComponentHandlerType> handler;

    public String getPortComponentName() {
        return portComponentName;
    }

    public XsdQNameType getWsdlService() {
        return wsdlService;
    }

    public XsdQNameType getWsdlPort() {
        return wsdlPort;
    }

    public TrueFalseType getEnableMtom() {
        return enableMtom;
    }

    public java.lang.String getProtocolBinding() {
        return protocolBinding;
    }

    public ServiceImplBeanType getServiceImplBean() {
        return serviceImplBean;
    }

    public HandlerChainsType getHandlerChains() {
        return handlerChains;
    }

    public FullyQualifiedClassType getServiceEndpointInterface() {
        return serviceEndpointInterface;
    }

    /** The JAX-RPC handlers of the port, in the order of the descriptor. */
    public List<PortComponentHandlerType> getHandler() {
        if (handler == null) {
            handler = new ArrayList<PortComponentHandlerType>();
        }
        return handler;
    }
}
