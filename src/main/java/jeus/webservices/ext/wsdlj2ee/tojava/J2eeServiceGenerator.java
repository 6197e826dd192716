package jeus.webservices.ext.wsdlj2ee.tojava;

import com.tmax.axis.wsdl.symbolTable.SymbolTable;
import com.tmax.axis.wsdl.toJava.Emitter;
import com.tmax.axis.wsdl.toJava.JavaServiceWriter;

import javax.wsdl.Service;

/**
 * Writes the service interface of a service; on the server side nothing else.
 */
public class J2eeServiceGenerator extends JavaServiceWriter {

	public J2eeServiceGenerator(Emitter emitter, Service service, SymbolTable symbolTable) {
		super(emitter, service, symbolTable);
	}

	protected void setGenerators() {
		super.setGenerators();
		if (emitter.isServerSide()) {
			serviceImplWriter = null;
			testCaseWriter = null;
		}
	}
}
