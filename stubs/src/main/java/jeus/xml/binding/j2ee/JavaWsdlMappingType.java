// Stand-in for the host server's binding of the standard descriptors: the root of a JAX-RPC mapping file.
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "java-wsdl-mappingType", propOrder = {"packageMapping", "javaXmlTypeMapping", "exceptionMapping", "serviceInterfaceMappingAndServiceEndpointInterfaceMapping"})
public class JavaWsdlMappingType {

    @XmlElement(name = "package-mapping")
    protected List<PackageMappingType> packageMapping;

    @XmlElement(name = "java-xml-type-mapping")
    protected List<JavaXmlTypeMappingType> javaXmlTypeMapping;

    @XmlElement(name = "exception-mapping")
    protected List<ExceptionMappingType> exceptionMapping;

    @XmlElements({
        @XmlElement(name = "service-interface-mapping", type = ServiceInterfaceMappingType.class),
        @XmlElement(name = "service-endpoint-interface-mapping", type = ServiceEndpointInterfaceMappingType.class)
    })
    protected List<Object> serviceInterfaceMappingAndServiceEndpointInterfaceMapping;

    @XmlAttribute(name = "version", required = true)
    protected java.lang.String version;

    public List<PackageMappingType> getPackageMapping() {
        if (packageMapping == null) {
            packageMapping = new ArrayList<PackageMappingType>();
        }
        return packageMapping;
    }

    public List<JavaXmlTypeMappingType> getJavaXmlTypeMapping() {
        if (javaXmlTypeMapping == null) {
            javaXmlTypeMapping = new ArrayList<JavaXmlTypeMappingType>();
        }
        return javaXmlTypeMapping;
    }

    public List<ExceptionMappingType> getExceptionMapping() {
        if (exceptionMapping == null) {
            exceptionMapping = new ArrayList<ExceptionMappingType>();
        }
        return exceptionMapping;
    }

    public List<Object> getServiceInterfaceMappingAndServiceEndpointInterfaceMapping() {
        if (serviceInterfaceMappingAndServiceEndpointInterfaceMapping == null) {
            serviceInterfaceMappingAndServiceEndpointInterfaceMapping = new ArrayList<Object>();
        }
        return serviceInterfaceMappingAndServiceEndpointInterfaceMapping;
    }

    public void setVersion(java.lang.String value) {
        this.version = value;
    }
}
