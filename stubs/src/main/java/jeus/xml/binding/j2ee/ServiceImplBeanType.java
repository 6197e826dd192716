// Stand-in for the host server's binding of the standard deployment descriptors: service-impl-bean.
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "service-impl-beanType")
public class ServiceImplBeanType {

    @XmlElement(name = "servlet-link")
    protected String servletLink;
    @XmlElement(name = "ejb-link")
    protected String ejbLink;

    public String getServletLink() {
        return servletLink;
    }

    public String getEjbLink() {
        return ejbLink;
    }
}
