// Stand-in for the host server's binding of the standard deployment descriptors: the factory of its types.
package jeus.xml.binding.j2ee;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    // JAX-RPC mapping files and ejb-jar.xml

    public String createString() {
        return new String();
    }

    public PackageMappingType createPackageMappingType() {
        return new PackageMappingType();
    }

    public ServiceEndpointInterfaceMappingType createServiceEndpointInterfaceMappingType() {
        return new ServiceEndpointInterfaceMappingType();
    }

    public FullyQualifiedClassType createFullyQualifiedClassType() {
        return new FullyQualifiedClassType();
    }

    public XsdQNameType createXsdQNameType() {
        return new XsdQNameType();
    }

    public XsdAnyURIType createXsdAnyURIType() {
        return new XsdAnyURIType();
    }

    public ServiceEndpointMethodMappingType createServiceEndpointMethodMappingType() {
        return new ServiceEndpointMethodMappingType();
    }

    public EmptyType createEmptyType() {
        return new EmptyType();
    }

    public MethodParamPartsMappingType createMethodParamPartsMappingType() {
        return new MethodParamPartsMappingType();
    }

    public XsdNonNegativeIntegerType createXsdNonNegativeIntegerType() {
        return new XsdNonNegativeIntegerType();
    }

    public JavaTypeType createJavaTypeType() {
        return new JavaTypeType();
    }

    public WsdlMessageMappingType createWsdlMessageMappingType() {
        return new WsdlMessageMappingType();
    }

    public WsdlMessageType createWsdlMessageType() {
        return new WsdlMessageType();
    }

    public WsdlMessagePartNameType createWsdlMessagePartNameType() {
        return new WsdlMessagePartNameType();
    }

    public ParameterModeType createParameterModeType() {
        return new ParameterModeType();
    }

    public WsdlReturnValueMappingType createWsdlReturnValueMappingType() {
        return new WsdlReturnValueMappingType();
    }

    public JavaXmlTypeMappingType createJavaXmlTypeMappingType() {
        return new JavaXmlTypeMappingType();
    }

    public QnameScopeType createQnameScopeType() {
        return new QnameScopeType();
    }

    public VariableMappingType createVariableMappingType() {
        return new VariableMappingType();
    }

    public JavaWsdlMappingType createJavaWsdlMappingType() {
        return new JavaWsdlMappingType();
    }

    public ServiceInterfaceMappingType createServiceInterfaceMappingType() {
        return new ServiceInterfaceMappingType();
    }

    public PortMappingType createPortMappingType() {
        return new PortMappingType();
    }

    public ExceptionMappingType createExceptionMappingType() {
        return new ExceptionMappingType();
    }

    @javax.xml.bind.annotation.XmlElementDecl(namespace = "http://java.sun.com/xml/ns/javaee", name = "java-wsdl-mapping")
    public javax.xml.bind.JAXBElement<JavaWsdlMappingType> createJavaWsdlMapping(JavaWsdlMappingType value) {
        return new javax.xml.bind.JAXBElement<JavaWsdlMappingType>(new javax.xml.namespace.QName(
                "http://java.sun.com/xml/ns/javaee", "java-wsdl-mapping"), JavaWsdlMappingType.class, value);
    }

    @javax.xml.bind.annotation.XmlElementDecl(namespace = "http://java.sun.com/xml/ns/javaee", name = "ejb-jar")
    public javax.xml.bind.JAXBElement<EjbJarType> createEjbJar(EjbJarType value) {
        return new javax.xml.bind.JAXBElement<EjbJarType>(new javax.xml.namespace.QName(
                "http://java.sun.com/xml/ns/javaee", "ejb-jar"), EjbJarType.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/xml/ns/javaee", name = "application-client")
    public JAXBElement<ApplicationClientType> createApplicationClient(ApplicationClientType value) {
        return new JAXBElement<ApplicationClientType>(new QName("http://java.sun.com/xml/ns/javaee", "application-client"), ApplicationClientType.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/xml/ns/javaee", name = "webservices")
    public JAXBElement<WebservicesType> createWebservices(WebservicesType value) {
        return new JAXBElement<WebservicesType>(new QName("http://java.sun.com/xml/ns/javaee", "webservices"), WebservicesType.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/xml/ns/javaee", name = "web-app")
    public JAXBElement<WebAppType> createWebApp(WebAppType value) {
        return new JAXBElement<WebAppType>(new QName("http://java.sun.com/xml/ns/javaee", "web-app"), WebAppType.class, value);
    }

    // The elements of web.xml's web-app list

    @XmlElementDecl(namespace = "http://java.sun.com/xml/ns/javaee", name = "servlet", scope = WebAppType.class)
    public JAXBElement<ServletType> createWebAppTypeServlet(ServletType value) {
        return new JAXBElement<ServletType>(new QName("http://java.sun.com/xml/ns/javaee", "servlet"), ServletType.class, WebAppType.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/xml/ns/javaee", name = "servlet-mapping", scope = WebAppType.class)
    public JAXBElement<ServletMappingType> createWebAppTypeServletMapping(ServletMappingType value) {
        return new JAXBElement<ServletMappingType>(new QName("http://java.sun.com/xml/ns/javaee", "servlet-mapping"), ServletMappingType.class, WebAppType.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/xml/ns/javaee", name = "security-constraint", scope = WebAppType.class)
    public JAXBElement<SecurityConstraintType> createWebAppTypeSecurityConstraint(SecurityConstraintType value) {
        return new JAXBElement<SecurityConstraintType>(new QName("http://java.sun.com/xml/ns/javaee", "security-constraint"), SecurityConstraintType.class, WebAppType.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/xml/ns/javaee", name = "service-ref", scope = WebAppType.class)
    public JAXBElement<ServiceRefType> createWebAppTypeServiceRef(ServiceRefType value) {
        return new JAXBElement<ServiceRefType>(new QName("http://java.sun.com/xml/ns/javaee", "service-ref"), ServiceRefType.class, WebAppType.class, value);
    }

    @XmlElementDecl(namespace = "http://java.sun.com/xml/ns/javaee", name = "context-param", scope = WebAppType.class)
    public JAXBElement<ParamValueType> createWebAppTypeContextParam(ParamValueType value) {
        return new JAXBElement<ParamValueType>(new QName("http://java.sun.com/xml/ns/javaee", "context-param"), ParamValueType.class, WebAppType.class, value);
    }
}
