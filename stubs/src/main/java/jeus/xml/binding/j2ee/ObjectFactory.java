// Stand-in for the host server's binding of the standard deployment descriptors: the factory of its types.
package jeus.xml.binding.j2ee;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    @XmlElementDecl(namespace = "http://java.sun.com/xml/ns/javaee", name = "webservices")
    public JAXBElement<WebservicesType> createWebservices(WebservicesType value) {
        return new JAXBElement<WebservicesType>(new QName("http://java.sun.com/xml/ns/javaee", "webservices"), WebservicesType.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/xml/ns/javaee", name = "web-app")
    public JAXBElement<WebAppType> createWebApp(WebAppType value) {
        return new JAXBElement<WebAppType>(new QName("http://java.sun.com/xml/ns/javaee", "web-app"), WebAppType.class, value);
    }
}
