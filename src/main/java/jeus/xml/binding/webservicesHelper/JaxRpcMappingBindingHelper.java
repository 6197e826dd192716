/*
 * Builds the objects of a JAX-RPC mapping document (java-wsdl-mapping version 1.1) and reads or
 * writes it as a file. The create methods wrap plain strings, ints and QNames in generated binding
 * types taken from one shared ObjectFactory. The add methods append a child to the matching list
 * of its parent, so a caller assembles the tree bottom-up: message mappings go into parameter
 * mappings, those into method mappings, and those into endpoint-interface mappings. Package, type,
 * service, endpoint-interface and exception mappings go into the root from createJavaWsdlMapping.
 * marshalAsFile writes the finished tree after a namespace conversion pass, and unmarshallFromFile
 * reads one back.
 */
package jeus.xml.binding.webservicesHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;

import jeus.util.xml.binding.JAXBContextFactory;
import jeus.webservices.jaxrpc.tools.wscompile.NamespaceConverter;
import jeus.xml.binding.j2ee.EmptyType;
import jeus.xml.binding.j2ee.ExceptionMappingType;
import jeus.xml.binding.j2ee.FullyQualifiedClassType;
import jeus.xml.binding.j2ee.JavaTypeType;
import jeus.xml.binding.j2ee.JavaWsdlMappingType;
import jeus.xml.binding.j2ee.JavaXmlTypeMappingType;
import jeus.xml.binding.j2ee.MethodParamPartsMappingType;
import jeus.xml.binding.j2ee.ObjectFactory;
import jeus.xml.binding.j2ee.PackageMappingType;
import jeus.xml.binding.j2ee.ParameterModeType;
import jeus.xml.binding.j2ee.PortMappingType;
import jeus.xml.binding.j2ee.QnameScopeType;
import jeus.xml.binding.j2ee.ServiceEndpointInterfaceMappingType;
import jeus.xml.binding.j2ee.ServiceEndpointMethodMappingType;
import jeus.xml.binding.j2ee.ServiceInterfaceMappingType;
import jeus.xml.binding.j2ee.VariableMappingType;
import jeus.xml.binding.j2ee.WsdlMessageMappingType;
import jeus.xml.binding.j2ee.WsdlMessagePartNameType;
import jeus.xml.binding.j2ee.WsdlMessageType;
import jeus.xml.binding.j2ee.WsdlReturnValueMappingType;
import jeus.xml.binding.j2ee.XsdAnyURIType;
import jeus.xml.binding.j2ee.XsdNonNegativeIntegerType;
import jeus.xml.binding.j2ee.XsdQNameType;

/**
 * A helper class for JAX-RPC mapping
 */
public class JaxRpcMappingBindingHelper {

	/**
	 * One factory serves every static method; the create calls below only instantiate fresh
	 * objects from it, so nothing is shared between the returned mappings.
	 */
	private static ObjectFactory objectFactory = new ObjectFactory();

	public static PackageMappingType createPackageMapping(String packageName, String namespaceURI) throws JAXBException {
		PackageMappingType mapping = objectFactory.createPackageMappingType();
		mapping.setPackageType(createFullyQualifiedClass(packageName));
		mapping.setNamespaceURI(createXsdAnyURI(namespaceURI));
		return mapping;
	}

	/**
	 * The binding and port-type QNames are rebuilt with the fixed prefixes "bindingNS" and
	 * "portTypeNS", dropping any prefix the caller set while keeping namespace URI and local part.
	 * The resulting mapping is empty of methods until addMethodMapping is called.
	 */
	public static ServiceEndpointInterfaceMappingType createServiceEndpointInterfaceMapping(String seiClassName,
			QName portTypeQName, QName bindingQName) throws JAXBException {
		ServiceEndpointInterfaceMappingType mapping = objectFactory.createServiceEndpointInterfaceMappingType();
		mapping.setServiceEndpointInterface(createFullyQualifiedClass(seiClassName));
		mapping.setWsdlBinding(createXsdQName(new QName(bindingQName.getNamespaceURI(), bindingQName.getLocalPart(),
				"bindingNS")));
		mapping.setWsdlPortType(createXsdQName(new QName(portTypeQName.getNamespaceURI(), portTypeQName.getLocalPart(),
				"portTypeNS")));
		return mapping;
	}

	private static FullyQualifiedClassType createFullyQualifiedClass(String fqName) throws JAXBException {
		FullyQualifiedClassType fqct = objectFactory.createFullyQualifiedClassType();
		fqct.setValue(fqName);
		return fqct;
	}

	private static XsdQNameType createXsdQName(QName qname) throws JAXBException {
		XsdQNameType xsdQName = objectFactory.createXsdQNameType();
		xsdQName.setValue(qname);
		return xsdQName;
	}

	private static XsdAnyURIType createXsdAnyURI(String uri) throws JAXBException {
		XsdAnyURIType xsdUri = objectFactory.createXsdAnyURIType();
		xsdUri.setValue(uri);
		return xsdUri;
	}

	public static void addServiceEndpointInterfaceMapping(JavaWsdlMappingType javaWsdlMapping,
			ServiceEndpointInterfaceMappingType seiMapping) {
		// Endpoint-interface and service-interface mappings share one list, so their order in the
		// written document is the order of the add calls.
		javaWsdlMapping.getServiceInterfaceMappingAndServiceEndpointInterfaceMapping().add(seiMapping);
	}

	public static ServiceEndpointMethodMappingType createServiceEndpointMethodMapping(String javaMethodName,
			String wsdlOperation, Boolean isWrapped) throws JAXBException {
		ServiceEndpointMethodMappingType mapping = objectFactory.createServiceEndpointMethodMappingType();
		mapping.setJavaMethodName(createJ2eeString(javaMethodName));
		mapping.setWsdlOperation(createJ2eeString(wsdlOperation));
		// Only Boolean.TRUE adds the empty wrapped-element marker; null and FALSE both leave it
		// absent.
		if (isWrapped != null && Boolean.TRUE.equals(isWrapped)) {
			mapping.setWrappedElement(createEmpty());
		}
		return mapping;
	}

	private static EmptyType createEmpty() throws JAXBException {
		return objectFactory.createEmptyType();
	}

	private static jeus.xml.binding.j2ee.String createJ2eeString(String value) throws JAXBException {
		jeus.xml.binding.j2ee.String xsdString = objectFactory.createString();
		xsdString.setValue(value);
		return xsdString;
	}

	/**
	 * The position is stored as a BigInteger for the non-negative integer schema type, for example
	 * 0 for a method's first parameter. The message mapping is attached as given, not copied.
	 */
	public static MethodParamPartsMappingType createMethodParamPartsMapping(int position, String paramClassName,
			WsdlMessageMappingType messageMapping) throws JAXBException {
		MethodParamPartsMappingType mapping = objectFactory.createMethodParamPartsMappingType();
		mapping.setParamPosition(createXsdNonNegativeInteger(position));
		mapping.setParamType(createJavaType(paramClassName));
		mapping.setWsdlMessageMapping(messageMapping);
		return mapping;
	}

	private static XsdNonNegativeIntegerType createXsdNonNegativeInteger(int position) throws JAXBException {
		XsdNonNegativeIntegerType xsdNonNegInt = objectFactory.createXsdNonNegativeIntegerType();
		xsdNonNegInt.setValue(BigInteger.valueOf(position));
		return xsdNonNegInt;
	}

	private static JavaTypeType createJavaType(String name) throws JAXBException {
		JavaTypeType javaType = objectFactory.createJavaTypeType();
		javaType.setValue(name);
		return javaType;
	}

	public static void addMethodParamPartsMapping(ServiceEndpointMethodMappingType methodMapping,
			MethodParamPartsMappingType paramMapping) {
		methodMapping.getMethodParamPartsMapping().add(paramMapping);
	}

	public static WsdlMessageMappingType createWsdlMessageMapping(QName messageQName, String partName, String paramMode,
			Boolean isHeader) throws JAXBException {
		WsdlMessageMappingType mapping = objectFactory.createWsdlMessageMappingType();
		// The message QName is rebuilt with the fixed prefix "wsdlMsgNS". Part name and parameter
		// mode are always set, and the mode string is passed through unchecked.
		mapping.setWsdlMessage(createWsdlMessage(new QName(messageQName.getNamespaceURI(),
				messageQName.getLocalPart(), "wsdlMsgNS")));
		mapping.setWsdlMessagePartName(createWsdlMessagePartName(partName));
		mapping.setParameterMode(createParameterModeType(paramMode));
		// The soap-header marker is added only for Boolean.TRUE, as with the wrapped flag.
		if (isHeader != null && Boolean.TRUE.equals(isHeader)) {
			mapping.setSoapHeader(createEmpty());
		}
		return mapping;
	}

	private static WsdlMessageType createWsdlMessage(QName qname) throws JAXBException {
		WsdlMessageType wsdlMessage = objectFactory.createWsdlMessageType();
		wsdlMessage.setValue(qname);
		return wsdlMessage;
	}

	private static WsdlMessagePartNameType createWsdlMessagePartName(String name) throws JAXBException {
		WsdlMessagePartNameType partName = objectFactory.createWsdlMessagePartNameType();
		partName.setValue(name);
		return partName;
	}

	private static ParameterModeType createParameterModeType(String mode) throws JAXBException {
		ParameterModeType paramMode = objectFactory.createParameterModeType();
		paramMode.setValue(mode);
		return paramMode;
	}

	public static WsdlReturnValueMappingType createWsdlReturnValueMapping(String returnClassName, QName messageQName,
			String partName) throws JAXBException {
		WsdlReturnValueMappingType mapping = objectFactory.createWsdlReturnValueMappingType();
		mapping.setMethodReturnValue(createFullyQualifiedClass(returnClassName));
		mapping.setWsdlMessage(createWsdlMessage(new QName(messageQName.getNamespaceURI(), messageQName.getLocalPart(), "wsdlMsgNS")));
		// Unlike createWsdlMessageMapping, the part name is optional here: null leaves the element
		// out.
		if (partName != null) {
			mapping.setWsdlMessagePartName(createWsdlMessagePartName(partName));
		}
		return mapping;
	}

	public static JavaXmlTypeMappingType createJavaXmlTypeMapping(String className, boolean isAnonymous, QName qname,
			String qnameScope) throws JAXBException {
		JavaXmlTypeMappingType mapping = objectFactory.createJavaXmlTypeMappingType();
		mapping.setJavaType(createJavaType(className));
		// Named types get a root-type QName with the prefix "typeNS". Anonymous types instead get
		// a plain string joined by a colon: namespace "urn:demo" and local part "Item" give
		// "urn:demo:Item".
		if (!isAnonymous) {
			mapping.setRootTypeQname((createXsdQName(new QName(qname.getNamespaceURI(), qname
					.getLocalPart(), "typeNS"))));
		} else {
			mapping
					.setAnonymousTypeQname(createJ2eeString(qname.getNamespaceURI() + ":"
							+ qname.getLocalPart()));
		}
		// The scope string is stored as given for both named and anonymous types.
		mapping.setQnameScope(createQNameScope(qnameScope));
		return mapping;
	}

	private static QnameScopeType createQNameScope(String qnameScope) throws JAXBException {
		QnameScopeType scope = objectFactory.createQnameScopeType();
		scope.setValue(qnameScope);
		return scope;
	}

	/**
	 * The attribute and element variants differ only in which XML name field receives xmlName. The
	 * data-member marker is added only for Boolean.TRUE.
	 */
	public static VariableMappingType createVariableMappingAttribute(String javaName, Boolean isDataMember,
			String xmlName) throws JAXBException {
		VariableMappingType mapping = objectFactory.createVariableMappingType();
		mapping.setJavaVariableName(createJ2eeString(javaName));
		if (isDataMember != null && Boolean.TRUE.equals(isDataMember)) {
			mapping.setDataMember(createEmpty());
		}
		mapping.setXmlAttributeName(createJ2eeString(xmlName));
		return mapping;
	}

	public static VariableMappingType createVariableMappingElement(String javaName, Boolean isDataMember, String xmlName)
			throws JAXBException {
		VariableMappingType mapping = objectFactory.createVariableMappingType();
		mapping.setJavaVariableName(createJ2eeString(javaName));
		if (isDataMember != null && Boolean.TRUE.equals(isDataMember)) {
			mapping.setDataMember(createEmpty());
		}
		mapping.setXmlElementName(createJ2eeString(xmlName));
		return mapping;
	}

	/**
	 * A wildcard mapping carries only the Java name, with no XML name and no data-member marker.
	 */
	public static VariableMappingType createVariableMappingWildcard(String javaName) throws JAXBException {
		VariableMappingType mapping = objectFactory.createVariableMappingType();
		mapping.setJavaVariableName(createJ2eeString(javaName));
		mapping.setXmlWildcard(createEmpty());
		return mapping;
	}

	public static JavaWsdlMappingType createJavaWsdlMapping() throws JAXBException {
		JavaWsdlMappingType mapping = objectFactory.createJavaWsdlMappingType();
		// Version 1.1 is set on every new root; its child lists start empty and are filled by the
		// add methods.
		mapping.setVersion("1.1");
		return mapping;
	}

	public static void addPackageMappingType(JavaWsdlMappingType javaWsdlMapping, PackageMappingType pkgMapping) {
		javaWsdlMapping.getPackageMapping().add(pkgMapping);
	}

	public static void addMethodMapping(ServiceEndpointInterfaceMappingType seiMapping,
			ServiceEndpointMethodMappingType seiMethodMapping) {
		// Appends with no duplicate check, so adding the same mapping twice lists it twice; the
		// other add methods behave the same way.
		seiMapping.getServiceEndpointMethodMapping().add(seiMethodMapping);
	}

	public static void addVariableMapping(JavaXmlTypeMappingType javaXmlTypeMapping, VariableMappingType varMapping) {
		javaXmlTypeMapping.getVariableMapping().add(varMapping);
	}

	public static void addJavaXmlTypeMapping(JavaWsdlMappingType javaWsdlMapping,
			JavaXmlTypeMappingType javaXmlTypeMapping) {
		javaWsdlMapping.getJavaXmlTypeMapping().add(javaXmlTypeMapping);
	}

	/**
	 * path is the full file path, unlike the ejb-jar helper, which takes a directory. The document
	 * is marshalled into one buffer and fed through NamespaceConverter.convertJ2ee4Document into a
	 * second buffer. Only that second buffer reaches the file.
	 */
	public static void marshalAsFile(JavaWsdlMappingType javaWsdlMapping, String path) throws JAXBException,
			IOException {
		JAXBContext jc = JAXBContextFactory.getContext("jeus.xml.binding.j2ee",
				JaxRpcMappingBindingHelper.class.getClassLoader());

		Marshaller m = jc.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

		// The schema location value pairs the j2ee namespace with the mapping schema, separated by
		// whitespace as that attribute's format requires.
		m.setProperty(Marshaller.JAXB_SCHEMA_LOCATION, "http://java.sun.com/xml/ns/j2ee  "
				+ "http://www.ibm.com/webservices/xsd/j2ee_jaxrpc_mapping_1_1.xsd");

		ObjectFactory fac = new ObjectFactory();
		ByteArrayOutputStream out = new ByteArrayOutputStream(10240);
		m.marshal(fac.createJavaWsdlMapping(javaWsdlMapping), out);
		// toByteArray returns a copy, so replacing out with a fresh buffer below leaves the
		// input's bytes intact.
		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		out.flush();
		out.close();
		// This new buffer receives the converted document; the capacity is only an initial size
		// and grows as needed.
		out = new ByteArrayOutputStream(10240);

		NamespaceConverter.convertJ2ee4Document(in, out);

		// The target is opened only once the document is converted, so a failure before this
		// leaves it as it was.
		FileOutputStream fos = new FileOutputStream(new File(path));
		try {
			out.writeTo(fos);
			out.flush();
			out.close();
			fos.flush();
		} finally {
			fos.close();
		}
	}

	@SuppressWarnings("unchecked")
	public static JavaWsdlMappingType unmarshallFromFile(String path) throws JAXBException, IOException {
		JAXBContext jc = JAXBContextFactory.getContext("jeus.xml.binding.j2ee",
				JaxRpcMappingBindingHelper.class.getClassLoader());
		Unmarshaller u = jc.createUnmarshaller();
		FileInputStream fis = new FileInputStream(new File(path));
		try {
			return ((JAXBElement<JavaWsdlMappingType>) u.unmarshal(fis)).getValue();
		} finally {
			fis.close();
		}
	}
	
	public static ServiceInterfaceMappingType createServiceInterface(String siClassName, QName serviceQName) throws JAXBException {
		ServiceInterfaceMappingType mapping = objectFactory.createServiceInterfaceMappingType();
		mapping.setServiceInterface(createFullyQualifiedClass(siClassName));
		// The service QName is rebuilt with the fixed prefix "serviceNS". Ports are added
		// afterwards with addPortMapping.
		mapping.setWsdlServiceName(createXsdQName(new QName(serviceQName.getNamespaceURI(), serviceQName.getLocalPart(), "serviceNS")));
		return mapping;
	}
	
	/**
	 * The WSDL port name comes first and the Java port name second; both are stored as plain
	 * strings.
	 */
	public static PortMappingType createPortMapping(String wsdlPortName, String javaPortName) throws JAXBException {
		PortMappingType mapping = objectFactory.createPortMappingType();
		mapping.setPortName(createJ2eeString(wsdlPortName));
		mapping.setJavaPortName(createJ2eeString(javaPortName));
		return mapping;
	}
	
	public static void addServiceInterfaceMapping(JavaWsdlMappingType javaWsdlMapping, ServiceInterfaceMappingType serviceMapping) {
		// Uses the same mixed list as addServiceEndpointInterfaceMapping.
		javaWsdlMapping.getServiceInterfaceMappingAndServiceEndpointInterfaceMapping().add(serviceMapping);
	}
	
	public static void addPortMapping(ServiceInterfaceMappingType serviceMapping, PortMappingType portMapping) {
		serviceMapping.getPortMapping().add(portMapping);
	}
	
	public static ExceptionMappingType createExceptionMapping(String exceptionType, QName wsdlMessage) throws JAXBException {
		ExceptionMappingType mapping = objectFactory.createExceptionMappingType();
		mapping.setExceptionType(createFullyQualifiedClass(exceptionType));
		// The fault message QName is rebuilt with the fixed prefix "exMsgNS".
		mapping.setWsdlMessage(createWsdlMessage(new QName(wsdlMessage.getNamespaceURI(), wsdlMessage.getLocalPart(), "exMsgNS")));
		return mapping;
	}
	
	public static void addExceptionMapping(JavaWsdlMappingType javaWsdlMapping, ExceptionMappingType exceptionMapping) {
		javaWsdlMapping.getExceptionMapping().add(exceptionMapping);
	}

}
