// Stand-in for the host server's binding of its own deployment descriptors: the factory of its types.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /** The one namespace of the server's own descriptors. */
    public static final String NAMESPACE = "http://www.tmaxsoft.com/xml/ns/jeus";

    @XmlElementDecl(namespace = NAMESPACE, name = "jeus-webservices-dd")
    public JAXBElement<JeusWebservicesDdType> createJeusWebservicesDd(JeusWebservicesDdType value) {
        return new JAXBElement<JeusWebservicesDdType>(new QName(NAMESPACE, "jeus-webservices-dd"), JeusWebservicesDdType.class, value);
    }

    private static final QName _WebServicesConfig_QNAME = new QName(NAMESPACE, "web-services-config");

    /** The root of the tools' policy configuration file. */
    @XmlElementDecl(namespace = NAMESPACE, name = "web-services-config")
    public JAXBElement<WebServicesConfigType> createWebServicesConfig(WebServicesConfigType value) {
        return new JAXBElement<WebServicesConfigType>(_WebServicesConfig_QNAME, WebServicesConfigType.class, null, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "service-client")
    public JAXBElement<ServiceClientType> createServiceClient(ServiceClientType value) {
        return new JAXBElement<ServiceClientType>(new QName(NAMESPACE, "service-client"), ServiceClientType.class, value);
    }

    public JeusWebservicesDdType createJeusWebservicesDdType() {
        return new JeusWebservicesDdType();
    }

    public ServiceType createServiceType() {
        return new ServiceType();
    }

    public PortType createPortType() {
        return new PortType();
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "jeus-web-dd")
    public JAXBElement<ContextType> createJeusWebDd(ContextType value) {
        return new JAXBElement<ContextType>(new QName(NAMESPACE, "jeus-web-dd"), ContextType.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "jeus-client-dd")
    public JAXBElement<JeusClientDdType> createJeusClientDd(JeusClientDdType value) {
        return new JAXBElement<JeusClientDdType>(new QName(NAMESPACE, "jeus-client-dd"), JeusClientDdType.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "jeus-ejb-dd")
    public JAXBElement<JeusEjbDdType> createJeusEjbDd(JeusEjbDdType value) {
        return new JAXBElement<JeusEjbDdType>(new QName(NAMESPACE, "jeus-ejb-dd"), JeusEjbDdType.class, value);
    }
}
