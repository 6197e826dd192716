/*
 * Answers the generators' naming questions by scanning the JAX-RPC mapping again on every call,
 * with no caching. Service endpoint interface lookups go through getSeiMapping, and method lookups
 * narrow that result by operation name. Every returned value is trimmed of surrounding whitespace.
 * When several entries match, the first one in document order wins, except in getPackageMap, where
 * a later entry for the same namespace replaces an earlier one.
 */
package jeus.webservices.ext.wsdlj2ee.tojava;

import com.tmax.axis.wsdl.symbolTable.BindingEntry;
import com.tmax.axis.wsdl.symbolTable.PortTypeEntry;
import com.tmax.axis.wsdl.symbolTable.ServiceEntry;

import java.util.HashMap;

import javax.wsdl.Operation;
import javax.xml.namespace.QName;

import jeus.xml.binding.j2ee.ExceptionMappingType;
import jeus.xml.binding.j2ee.JavaWsdlMappingType;
import jeus.xml.binding.j2ee.MethodParamPartsMappingType;
import jeus.xml.binding.j2ee.PackageMappingType;
import jeus.xml.binding.j2ee.PortMappingType;
import jeus.xml.binding.j2ee.ServiceEndpointInterfaceMappingType;
import jeus.xml.binding.j2ee.ServiceEndpointMethodMappingType;
import jeus.xml.binding.j2ee.ServiceInterfaceMappingType;

/**
 * The JAX-RPC mapping of one mapping file, as the generators read it. Each lookup returns null
 * when the mapping names nothing for it, and the generator's own name is kept.
 */
public class JaxRpcMapper {

	private final JavaWsdlMappingType mapping;

	public JaxRpcMapper(JavaWsdlMappingType mapping) {
		this.mapping = mapping;
	}

	/**
	 * Namespace URI to Java package, from the package mappings.
	 */
	public HashMap getPackageMap() {
		HashMap map = new HashMap();
		for (PackageMappingType packageMapping : mapping.getPackageMapping()) {
			// Keys and values are trimmed, so "urn:a " and "urn:a" become one key, and the later
			// mapping overwrites the earlier.
			map.put(packageMapping.getNamespaceURI().getValue().trim(), packageMapping.getPackageType().getValue().trim());
		}
		return map;
	}

	public String getExceptionType(QName faultMessage) {
		for (ExceptionMappingType exceptionMapping : mapping.getExceptionMapping()) {
			// The fault message name is compared as a QName, so both the namespace and the local
			// part must match.
			if (faultMessage.equals(exceptionMapping.getWsdlMessage().getValue())) {
				return exceptionMapping.getExceptionType().getValue().trim();
			}
		}
		return null;
	}

	public String getServiceEndpointInterfaceName(PortTypeEntry portTypeEntry, BindingEntry bEntry) {
		ServiceEndpointInterfaceMappingType seiMapping = getSeiMapping(bEntry);
		return seiMapping == null ? null : seiMapping.getServiceEndpointInterface().getValue().trim();
	}

	public String getServiceInterfaceName(ServiceEntry sEntry) {
		// Service interface mappings and endpoint interface mappings share one list, and the
		// instanceof check keeps only the service interface entries.
		for (Object o : mapping.getServiceInterfaceMappingAndServiceEndpointInterfaceMapping()) {
			if (o instanceof ServiceInterfaceMappingType
					&& sEntry.getQName().equals(((ServiceInterfaceMappingType) o).getWsdlServiceName().getValue())) {
				return ((ServiceInterfaceMappingType) o).getServiceInterface().getValue().trim();
			}
		}
		return null;
	}

	public String getPortName(String portName) {
		for (Object o : mapping.getServiceInterfaceMappingAndServiceEndpointInterfaceMapping()) {
			if (o instanceof ServiceInterfaceMappingType) {
				for (PortMappingType portMapping : ((ServiceInterfaceMappingType) o).getPortMapping()) {
					// The search covers the port mappings of every service interface mapping and
					// returns the first match, without regard to which service the port belongs
					// to.
					if (portName.equals(portMapping.getPortName().getValue().trim())) {
						return portMapping.getJavaPortName().getValue().trim();
					}
				}
			}
		}
		return null;
	}

	public String getJavaMethodName(BindingEntry bEntry, Operation operation) {
		ServiceEndpointMethodMappingType methodMapping = getMethodMapping(bEntry, operation);
		return methodMapping == null ? null : methodMapping.getJavaMethodName().getValue().trim();
	}

	public String getJavaMethodReturnType(BindingEntry bEntry, Operation operation) {
		ServiceEndpointMethodMappingType methodMapping = getMethodMapping(bEntry, operation);
		// Both a missing method mapping and a method with no return value mapping give null.
		if (methodMapping == null || methodMapping.getWsdlReturnValueMapping() == null) {
			return null;
		}
		return methodMapping.getWsdlReturnValueMapping().getMethodReturnValue().getValue().trim();
	}

	public String getJavaMethodParamType(BindingEntry bEntry, Operation operation, int paramNO) {
		ServiceEndpointMethodMappingType methodMapping = getMethodMapping(bEntry, operation);
		if (methodMapping != null) {
			for (MethodParamPartsMappingType paramMapping : methodMapping.getMethodParamPartsMapping()) {
				// paramNO is compared with param-position exactly; for example, paramNO 0 matches
				// only the entry whose param-position is 0.
				if (paramMapping.getParamPosition().getValue().intValue() == paramNO) {
					return paramMapping.getParamType().getValue().trim();
				}
			}
		}
		return null;
	}

	/**
	 * The endpoint interface mapping of the binding, else of its port type.
	 */
	private ServiceEndpointInterfaceMappingType getSeiMapping(BindingEntry bEntry) {
		for (Object o : mapping.getServiceInterfaceMappingAndServiceEndpointInterfaceMapping()) {
			if (o instanceof ServiceEndpointInterfaceMappingType) {
				ServiceEndpointInterfaceMappingType seiMapping = (ServiceEndpointInterfaceMappingType) o;
				// The test is chosen per entry: an entry with a binding is matched only by binding
				// name, an entry without one only by port type, and the first entry that matches
				// wins.
				if (seiMapping.getWsdlBinding() != null ? bEntry.getQName().equals(seiMapping.getWsdlBinding().getValue())
						: bEntry.getBinding().getPortType().getQName().equals(seiMapping.getWsdlPortType().getValue())) {
					return seiMapping;
				}
			}
		}
		return null;
	}

	private ServiceEndpointMethodMappingType getMethodMapping(BindingEntry bEntry, Operation operation) {
		ServiceEndpointInterfaceMappingType seiMapping = getSeiMapping(bEntry);
		if (seiMapping != null) {
			for (ServiceEndpointMethodMappingType methodMapping : seiMapping.getServiceEndpointMethodMapping()) {
				// Only the WSDL operation name is compared, so overloaded operations of the same
				// name all resolve to the first method mapping.
				if (operation.getName().equals(methodMapping.getWsdlOperation().getValue().trim())) {
					return methodMapping;
				}
			}
		}
		return null;
	}
}
