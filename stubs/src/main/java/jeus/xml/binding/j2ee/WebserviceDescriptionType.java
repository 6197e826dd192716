// Stand-in for the host server's binding of the standard deployment descriptors: webservice-description.
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "webservice-descriptionType")
public class WebserviceDescriptionType {

    @XmlElement(name = "webservice-description-name")
    protected String webserviceDescriptionName;
    @XmlElement(name = "wsdl-file")
    protected String wsdlFile;
    @XmlElement(name = "port-component")
    protected List<PortComponentType> portComponent;
    @XmlElement(name = "jaxrpc-mapping-file")
    protected String jaxrpcMappingFile;

    public String getWebserviceDescriptionName() {
        return webserviceDescriptionName;
    }

    public String getWsdlFile() {
        return wsdlFile;
    }

    public List<PortComponentType> getPortComponent() {
        if (portComponent == null) {
            portComponent = new ArrayList<PortComponentType>();
        }
        return portComponent;
    }

    public String getJaxrpcMappingFile() {
        return jaxrpcMappingFile;
    }
}
