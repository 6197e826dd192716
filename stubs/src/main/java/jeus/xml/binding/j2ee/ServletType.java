// Stand-in for the host server's binding of the standard deployment descriptors: servlet.
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "servletType")
public class ServletType {

    @XmlElement(name = "servlet-name")
    protected StringType servletName;
    @XmlElement(name = "servlet-class")
    protected StringType servletClass;
    @XmlElement(name = "load-on-startup")
    protected String loadOnStartup;

    public StringType getServletName() {
        return servletName;
    }

    public StringType getServletClass() {
        return servletClass;
    }

    public String getLoadOnStartup() {
        return loadOnStartup;
    }
}
