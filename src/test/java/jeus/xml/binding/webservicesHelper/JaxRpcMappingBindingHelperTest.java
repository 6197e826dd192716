/*
 * Builds a JAX-RPC mapping through the helper's factory and add methods, writes it to a file,
 * checks the J2EE 1.4 namespace and checks that reading and writing it again gives the same text.
 * A second test builds an ejb-jar with one session bean and checks the written XML.
 */
package jeus.xml.binding.webservicesHelper;

import static jeus.xml.binding.webservicesHelper.JaxRpcMappingBindingHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.xml.namespace.QName;

import jeus.xml.binding.j2ee.JavaWsdlMappingType;
import jeus.xml.binding.j2ee.JavaXmlTypeMappingType;
import jeus.xml.binding.j2ee.ServiceEndpointInterfaceMappingType;
import jeus.xml.binding.j2ee.ServiceEndpointMethodMappingType;
import jeus.xml.binding.j2ee.ServiceInterfaceMappingType;

import org.junit.Test;

public class JaxRpcMappingBindingHelperTest {

    private static final String NS = "urn:Hello";

    @Test
    public void mappingFileIsWrittenAsJ2ee14AndReadBack() throws Exception {
        // Covers package, type with a variable, exception, service interface with a port, and
        // endpoint interface with a method mapping, so every part of the document is written.
        JavaWsdlMappingType mapping = createJavaWsdlMapping();
        addPackageMappingType(mapping, createPackageMapping("hello", NS));
        JavaXmlTypeMappingType type = createJavaXmlTypeMapping("hello.Greeting", false, new QName(NS, "Greeting"), "complexType");
        addVariableMapping(type, createVariableMappingElement("text", null, "text"));
        addJavaXmlTypeMapping(mapping, type);
        addExceptionMapping(mapping, createExceptionMapping("hello.HelloFault", new QName(NS, "HelloFault")));
        ServiceInterfaceMappingType service = createServiceInterface("hello.HelloService", new QName(NS, "HelloService"));
        addPortMapping(service, createPortMapping("HelloIFPort", "HelloIFPort"));
        addServiceInterfaceMapping(mapping, service);
        ServiceEndpointInterfaceMappingType sei = createServiceEndpointInterfaceMapping("hello.HelloIF",
                new QName(NS, "HelloIF"), new QName(NS, "HelloIFBinding"));
        ServiceEndpointMethodMappingType method = createServiceEndpointMethodMapping("sayHello", "sayHello", Boolean.FALSE);
        addMethodParamPartsMapping(method, createMethodParamPartsMapping(0, "java.lang.String",
                createWsdlMessageMapping(new QName(NS, "HelloIF_sayHello"), "String_1", "IN", null)));
        method.setWsdlReturnValueMapping(createWsdlReturnValueMapping("java.lang.String", new QName(NS, "HelloIF_sayHelloResponse"), "result"));
        addMethodMapping(sei, method);
        addServiceEndpointInterfaceMapping(mapping, sei);

        // Output goes under the working directory; mkdirs leaves an existing folder as it is.
        File dir = new File("target/mapping-helper");
        dir.mkdirs();
        File first = new File(dir, "mapping.xml");
        marshalAsFile(mapping, first.getPath());
        String written = new String(Files.readAllBytes(first.toPath()), "UTF-8");
        // The written file must use the J2EE namespace and never the later Java EE one.
        assertTrue(written, written.contains("\"http://java.sun.com/xml/ns/j2ee\""));
        assertFalse(written, written.contains("http://java.sun.com/xml/ns/javaee"));

        File second = new File(dir, "again.xml");
        marshalAsFile(unmarshallFromFile(first.getPath()), second.getPath());
        // A read-and-write round trip must give byte-identical text, so nothing is lost or
        // reordered in reading.
        assertEquals(written, new String(Files.readAllBytes(second.toPath()), "UTF-8"));
    }

    @Test
    public void ejbJarHoldsAStatelessSessionBeanForTheService() throws Exception {
        File dir = new File("target/ejb-jar-helper");
        dir.mkdirs();
        String path = EjbJarXmlBindingHelper.marshalAsFile(EjbJarXmlBindingHelper.appendSessionBeanType(
                EjbJarXmlBindingHelper.createEjbJarType(),
                EjbJarXmlBindingHelper.createSessionBeanType("Echo", "a.EchoIF", "a.EchoImpl")), dir.getPath());

        // Whitespace is stripped so the check does not depend on indentation or line breaks.
        String written = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8").replaceAll("\\s+", "");
        // The bean's name and class get "Ejb" appended, while the endpoint interface stays as
        // given; the bean is stateless with container transactions in an ejb-jar of version 2.1.
        assertTrue(written, written.contains("version=\"2.1\"><enterprise-beans><session><ejb-name>EchoEjb</ejb-name>"
                + "<service-endpoint>a.EchoIF</service-endpoint><ejb-class>a.EchoImplEjb</ejb-class>"
                + "<session-type>Stateless</session-type><transaction-type>Container</transaction-type></session>"));
    }
}
