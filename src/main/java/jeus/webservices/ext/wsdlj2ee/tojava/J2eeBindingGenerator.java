package jeus.webservices.ext.wsdlj2ee.tojava;

import com.tmax.axis.wsdl.gen.Generator;
import com.tmax.axis.wsdl.symbolTable.BindingEntry;
import com.tmax.axis.wsdl.symbolTable.SymbolTable;
import com.tmax.axis.wsdl.toJava.Emitter;
import com.tmax.axis.wsdl.toJava.JavaBindingWriter;

import javax.wsdl.Binding;

/**
 * Writes the endpoint interface of a binding and, on the client side, its stub: the ties are
 * written per service by J2eeServiceTieGenerator, and no skeleton or implementation is wanted.
 */
public class J2eeBindingGenerator extends JavaBindingWriter {

	public J2eeBindingGenerator(Emitter emitter, Binding binding, SymbolTable symbolTable) {
		super(emitter, binding, symbolTable);
	}

	protected Generator getJavaStubWriter(Emitter emitter, BindingEntry bEntry, SymbolTable st) {
		return emitter.isServerSide() ? null : super.getJavaStubWriter(emitter, bEntry, st);
	}

	protected Generator getJavaSkelWriter(Emitter emitter, BindingEntry bEntry, SymbolTable st) {
		return null;
	}

	protected Generator getJavaImplWriter(Emitter emitter, BindingEntry bEntry, SymbolTable st) {
		return null;
	}
}
