/*
 * Picks the writer for each WSDL type: fault complex types keep Axis's bean writer, and all other
 * beans are written by J2eeBeanWriter with Axis's helper writer.
 */
package jeus.webservices.ext.wsdlj2ee.tojava;

import com.tmax.axis.wsdl.symbolTable.SymbolTable;
import com.tmax.axis.wsdl.symbolTable.TypeEntry;
import com.tmax.axis.wsdl.toJava.Emitter;
import com.tmax.axis.wsdl.toJava.JavaGeneratorFactory;
import com.tmax.axis.wsdl.toJava.JavaTypeWriter;
import com.tmax.axis.wsdl.toJava.JavaWriter;

import java.util.Vector;

/**
 * Writes the types of the WSDL, with J2eeBeanWriter for the beans (faults keep Axis's writer).
 */
public class J2eeTypeGenerator extends JavaTypeWriter {

	public J2eeTypeGenerator(Emitter emitter, TypeEntry type, SymbolTable symbolTable) {
		super(emitter, type, symbolTable);
	}

	protected JavaWriter getBeanWriter(Emitter emitter, TypeEntry type, TypeEntry base) {
		// Boolean.TRUE.equals also handles a type that has no fault marker at all, which counts as
		// not a fault.
		if (Boolean.TRUE.equals(type.getDynamicVar(JavaGeneratorFactory.COMPLEX_TYPE_FAULT))) {
			return super.getBeanWriter(emitter, type, base);
		}
		Vector elements = type.getContainedElements();
		Vector attributes = type.getContainedAttributes();
		// The same element and attribute vectors go to both the bean writer and its helper, so the
		// two describe the same fields.
		return new J2eeBeanWriter(emitter, type, elements, base, attributes,
				getBeanHelperWriter(emitter, type, elements, base, attributes, false));
	}
}
