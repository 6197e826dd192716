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
    protected String servletName;
    @XmlElement(name = "servlet-class")
    protected String servletClass;
    @XmlElement(name = "load-on-startup")
    protected java.lang.String loadOnStartup;

    public String getServletName() {
        return servletName;
    }

    public String getServletClass() {
        return servletClass;
    }

    public java.lang.String getLoadOnStartup() {
        return loadOnStartup;
    }
}
