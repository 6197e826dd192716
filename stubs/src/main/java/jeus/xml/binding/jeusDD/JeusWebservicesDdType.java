// Stand-in for the host server's binding of its own deployment descriptors: the webservices DD (jeus-webservices-dd.xml).
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "jeus-webservices-ddType")
public class JeusWebservicesDdType {

    @XmlElement(name = "ejb-context-path")
    protected String ejbContextPath;
    @XmlElement(name = "ejb-login-config")
    protected EjbLoginConfigType ejbLoginConfig;
    @XmlElement(name = "service")
    protected List<ServiceType> service;
    @XmlElement(name = "service-info-page")
    protected String serviceInfoPage;

    public String getEjbContextPath() {
        return ejbContextPath;
    }

    public EjbLoginConfigType getEjbLoginConfig() {
        return ejbLoginConfig;
    }

    public List<ServiceType> getService() {
        if (service == null) {
            service = new ArrayList<ServiceType>();
        }
        return service;
    }

    public void setEjbContextPath(String ejbContextPath) {
        this.ejbContextPath = ejbContextPath;
    }

    /** The page that a GET of an endpoint without ?wsdl shows; null for the engine's own text. */
    public String getServiceInfoPage() {
        return serviceInfoPage;
    }
}
