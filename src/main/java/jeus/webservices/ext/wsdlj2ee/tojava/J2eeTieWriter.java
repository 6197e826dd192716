package jeus.webservices.ext.wsdlj2ee.tojava;

import com.tmax.axis.wsdl.symbolTable.BindingEntry;
import com.tmax.axis.wsdl.symbolTable.ServiceEntry;
import com.tmax.axis.wsdl.symbolTable.SymbolTable;
import com.tmax.axis.wsdl.symbolTable.TypeEntry;
import com.tmax.axis.wsdl.toJava.Emitter;
import com.tmax.axis.wsdl.toJava.JavaStubWriter;
import com.tmax.axis.wsdl.toJava.Utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;

import javax.wsdl.BindingOperation;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;

/**
 * Writes the tie of a binding, <binding local name>_Tie: an endpoint tie (web or EJB) whose
 * operations and type mappings are those that Axis's stub of the binding would hold.
 */
public class J2eeTieWriter extends JavaStubWriter {

	private final BindingEntry bEntry;
	private final SymbolTable symbolTable;
	private final boolean ejbEndpoint;

	public J2eeTieWriter(Emitter emitter, BindingEntry bEntry, SymbolTable symbolTable, ServiceEntry serviceEntry, Port port) {
		super(emitter, bEntry, symbolTable);
		this.bEntry = bEntry;
		this.symbolTable = symbolTable;
		this.ejbEndpoint = ((J2eeEmitter) emitter).isEjbEndpoint();
		// GenClassValidator finds the binding again from this name.
		className = bEntry.getQName().getLocalPart() + "_Tie";
	}

	/**
	 * The ports of one binding share its tie, which the first of them writes.
	 */
	public void generate() throws IOException {
		if (!isFileGenerated(getFileName())) {
			super.generate();
		}
	}

	protected String getExtendsText() {
		return "extends " + (ejbEndpoint ? "jeus.webservices.server.EjbEndpointTie " : "jeus.webservices.server.WebEndpointTie ");
	}

	protected String getImplementsText() {
		return "";
	}

	/**
	 * An operation that the JAX-RPC mapping gives another Java name is described under that name
	 * (the implementation's method), and keeps the element that its binding gives it.
	 */
	private String mapOperationNames(String text) {
		JaxRpcMapper mapper = ((J2eeEmitter) emitter).getJaxRpcMapper();
		for (Iterator i = bEntry.getBinding().getBindingOperations().iterator(); mapper != null && i.hasNext();) {
			BindingOperation bindingOperation = (BindingOperation) i.next();
			Operation operation = bindingOperation.getOperation();
			String javaName = mapper.getJavaMethodName(bEntry, operation);
			if (javaName != null && !javaName.equals(operation.getName())) {
				QName element = Utils.getOperationQName(bindingOperation, bEntry, symbolTable);
				text = text.replace("oper.setName(\"" + operation.getName() + "\");", "oper.setName(\"" + javaName + "\");"
						+ "\n        oper.setElementQName(new javax.xml.namespace.QName(\"" + element.getNamespaceURI()
						+ "\", \"" + element.getLocalPart() + "\"));");
			}
		}
		return text;
	}

	/**
	 * Each operation keeps the SOAPAction of its binding operation, by which the EJB provider
	 * finds it.
	 */
	private String addSoapActions(String text) {
		for (Iterator i = bEntry.getBinding().getBindingOperations().iterator(); i.hasNext();) {
			BindingOperation operation = (BindingOperation) i.next();
			for (Object element : operation.getExtensibilityElements()) {
				if (element instanceof SOAPOperation && ((SOAPOperation) element).getSoapActionURI() != null) {
					String setName = "oper.setName(\"" + operation.getName() + "\");";
					text = text.replace(setName, setName + "\n        oper.setSoapAction(\"" + ((SOAPOperation) element).getSoapActionURI() + "\");");
				}
			}
		}
		return text;
	}

	/**
	 * The constructor takes the port component name, which is the tie's service name; with null
	 * arguments the tie still describes its operations.
	 */
	protected void writeFileBody(PrintWriter pw) throws IOException {
		pw.println("    private java.lang.String portComponentName;");
		pw.println();
		if (ejbEndpoint) {
			pw.println("    public " + className + "(jeus.ejb.metadata.BeanInfo beanInfo, jeus.ejb.container3.StatelessSessionContainer container, java.lang.String portComponentName) {");
			pw.println("        super(beanInfo, container);");
		} else {
			pw.println("    public " + className + "(javax.servlet.ServletContext servletContext, java.lang.String portComponentName) {");
			pw.println("        super(servletContext);");
		}
		pw.println("        this.portComponentName = portComponentName;");
		pw.println("    }");
		pw.println();
		pw.println("    public java.lang.String getServiceName() {");
		pw.println("        return portComponentName;");
		pw.println("    }");
		pw.println();

		StringWriter operations = new StringWriter();
		writeOperationMap(new PrintWriter(operations));
		pw.print(mapOperationNames(addSoapActions(operations.toString())).replace("    static {", "    protected void initOperations() {")
				.replace("private static void _initOperationDesc", "private void _initOperationDesc"));

		pw.println("    protected void initTypeMappings() {");
		StringWriter mappings = new StringWriter();
		PrintWriter mappingWriter = new PrintWriter(mappings);
		writeSerializationDecls(mappingWriter, false, null);
		for (Iterator i = symbolTable.getTypeIndex().values().iterator(); i.hasNext();) {
			TypeEntry type = (TypeEntry) i.next();
			if (type.isReferenced() && Utils.shouldEmit(type)) {
				writeSerializationInit(mappingWriter, type);
			}
		}
		mappingWriter.flush();
		// The tie hands the engine factory instances, where a stub keeps factory classes.
		pw.print(mappings.toString()
				.replaceAll("cachedSerFactories\\.add\\((\\w+sf)\\);", "cachedSerFactories.add(com.tmax.axis.encoding.ser.BaseSerializerFactory.createFactory($1, cls, qName));")
				.replaceAll("cachedDeserFactories\\.add\\((\\w+df)\\);", "cachedDeserFactories.add(com.tmax.axis.encoding.ser.BaseDeserializerFactory.createFactory($1, cls, qName));"));
		pw.println("    }");
		pw.println();
	}
}
