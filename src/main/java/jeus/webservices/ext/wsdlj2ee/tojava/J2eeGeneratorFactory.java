/*
 * Plugs J2EE-specific generators and JAX-RPC mapping names into the Axis WSDL-to-Java generator
 * factory. Message, port type, binding and type registrations are left empty. Instead, the
 * getGenerator overloads wrap each binding, type and service in J2ee generators and collect them
 * in shared writer lists. Services also get a registered J2eeServiceTieGenerator, and definitions
 * a JavaDefinitionWriter. generatorPass fetches the JaxRpcMapper that the name hooks consult, and
 * without a mapper those hooks return null. The return and parameter type hooks can instead force
 * SOAPElement for document/literal operations.
 */
package jeus.webservices.ext.wsdlj2ee.tojava;

import com.tmax.axis.constants.Style;
import com.tmax.axis.constants.Use;
import com.tmax.axis.wsdl.gen.Generator;
import com.tmax.axis.wsdl.symbolTable.BindingEntry;
import com.tmax.axis.wsdl.symbolTable.PortTypeEntry;
import com.tmax.axis.wsdl.symbolTable.ServiceEntry;
import com.tmax.axis.wsdl.symbolTable.SymbolTable;
import com.tmax.axis.wsdl.symbolTable.TypeEntry;
import com.tmax.axis.wsdl.toJava.JavaDefinitionWriter;
import com.tmax.axis.wsdl.toJava.JavaGeneratorFactory;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import jeus.util.logging.JeusLogger;

public class J2eeGeneratorFactory extends JavaGeneratorFactory {

    /**
     * Java type name put into generated signatures when the emitter's flag forces SOAPElement for
     * message parts.
     */
    private static final String JAVAX_XML_SOAP_SOAPELEMENT_TYPE = "javax.xml.soap.SOAPElement";

    protected SymbolTable symbolTable;

    private JaxRpcMapper mapper;
    /**
     * Collects the type generators handed out by getGenerator(TypeEntry, SymbolTable); this one
     * instance serves every type.
     */
    private Writers typeWriters = new Writers() {
    };
    private J2eeEmitter j2eeEmitter = null;
    protected static final JeusLogger logger = (JeusLogger) JeusLogger.getLogger("jeus.webservices.wsdl");


    public J2eeGeneratorFactory(J2eeEmitter ej) {
        super(ej);
        j2eeEmitter = ej;
    }

    protected void addMessageGenerators() {
    }

    protected void addPortTypeGenerators() {
    }

    protected void addBindingGenerators() {
    }

    protected void addServiceGenerators() {
        if (emitter instanceof J2eeEmitter) {
            this.j2eeEmitter = (J2eeEmitter) emitter;
        }
        addGenerator(Service.class, J2eeServiceTieGenerator.class);
    }

    protected void addTypeGenerators() {
    }

    protected void addDefinitionGenerators() {
        addGenerator(Definition.class, JavaDefinitionWriter.class);
    }

    /**
     * The mapper is read before the base pass so that the name hooks below can see it during the
     * pass.
     */
    public void generatorPass(Definition def, SymbolTable symbolTable) {
        mapper = j2eeEmitter.getJaxRpcMapper();
        super.generatorPass(def, symbolTable);
    }

    /**
     * Java exception class name that the mapping gives for this fault message; null when no mapper
     * is loaded.
     */
    protected String getExceptionJavaNameHook(QName faultMessage) {
        if (mapper == null) return null;
        return mapper.getExceptionType(faultMessage);
    }

    protected String getServiceEndpointInterfaceJavaNameHook(PortTypeEntry portTypeEntry, BindingEntry bEntry) {
        if (mapper == null) return null;
        return mapper.getServiceEndpointInterfaceName(portTypeEntry, bEntry);
    }

    protected String getServiceInterfaceJavaNameHook(ServiceEntry sEntry) {
        if (mapper == null) return null;
        return mapper.getServiceInterfaceName(sEntry);
    }

    protected String getPortJavaNameHook(String portName) {
        if (mapper == null) return null;
        return mapper.getPortName(portName);
    }

    protected String getOperationJavaNameHook(BindingEntry bEntry, String wsdlOpName) {
        if (mapper == null) return null;
        // The WSDL operation name is resolved to the port type's Operation because the mapper's
        // lookup takes an Operation, not a name.
        Operation operation = getOperation(bEntry, wsdlOpName);
        return mapper.getJavaMethodName(bEntry, operation);
    }

    protected String getReturnTypeJavaNameHook(BindingEntry bEntry, String wsdlOpName) {
        Operation operation = getOperation(bEntry, wsdlOpName);
        // With the flag set, a document/literal output yields SOAPElement. Any other style/use
        // pair clears the flag on the shared emitter and prints a warning. From then on, this and
        // every later hook call fall through to the mapper, even for later document/literal
        // operations.
        if (j2eeEmitter.isForceSoapelementForPart()) {
            Style style = bEntry.getBindingStyle();
            Use u = bEntry.getOutputBodyType(operation);

            if (style == Style.DOCUMENT && u == Use.LITERAL) {
                return JAVAX_XML_SOAP_SOAPELEMENT_TYPE;
            }
            
            j2eeEmitter.setForceSoapelementForPart(false);
            System.err.println("[Warning] " + style.getName() + "/" + u.getName() + " does NOT supported a wsdl2java option : noDataBinding");
        }
        if (mapper == null) return null;
        return mapper.getJavaMethodReturnType(bEntry, operation);
    }

    /**
     * Same rule as the return type hook, but tested on the operation's input body use; paramNO
     * picks which parameter the mapper types.
     */
    protected String getParameterTypeJavaNameHook(BindingEntry bEntry, String wsdlOpName, int paramNO) {
        Operation operation = getOperation(bEntry, wsdlOpName);
        if (j2eeEmitter.isForceSoapelementForPart()) {
            Style style = bEntry.getBindingStyle();
            Use u = bEntry.getInputBodyType(operation);

            // As for the return type, only document/literal input is typed as SOAPElement.
            if (style == Style.DOCUMENT && u == Use.LITERAL) {
                return JAVAX_XML_SOAP_SOAPELEMENT_TYPE;
            }
            
            j2eeEmitter.setForceSoapelementForPart(false);
            System.err.println("[Warning] " + style.getName() + "/" + u.getName() + " does NOT supported a wsdl2java option : noDataBinding");
        }
        if (mapper == null) return null;
        return mapper.getJavaMethodParamType(bEntry, operation, paramNO);
    }

    /**
     * The operation of the binding's port type with that name.
     */
    private Operation getOperation(BindingEntry bEntry, String wsdlOpName) {
        return bEntry.getBinding().getPortType().getOperation(wsdlOpName, null, null);
    }

    /**
     * Each call adds a J2eeBindingGenerator for this binding to the one shared bindingWriters list
     * and returns that list, so the returned generator grows with every binding passed in.
     */
    public Generator getGenerator(Binding binding, SymbolTable symbolTable) {
        Generator writer;
        writer = new J2eeBindingGenerator(emitter, binding, symbolTable);

        BindingEntry bEntry = symbolTable.getBindingEntry(binding.getQName());
        bindingWriters.addStuff(writer, bEntry, symbolTable);
        return bindingWriters;
    }

    /**
     * Same accumulation as for bindings, into typeWriters; the TypeEntry is passed straight
     * through with no symbol table lookup.
     */
    public Generator getGenerator(TypeEntry type, SymbolTable symbolTable) {
        Generator writer;
        writer = new J2eeTypeGenerator(emitter, type, symbolTable);

        typeWriters.addStuff(writer, type, symbolTable);
        return typeWriters;
    }

    /**
     * Looks the service up by its QName, adds a J2eeServiceGenerator to the shared serviceWriters
     * list and returns that list.
     */
    public Generator getGenerator(Service service, SymbolTable symbolTable) {
        Generator writer;
        writer = new J2eeServiceGenerator(emitter, service, symbolTable);

        ServiceEntry sEntry = symbolTable.getServiceEntry(service.getQName());
        serviceWriters.addStuff(writer, sEntry, symbolTable);
        return serviceWriters;
    }

}
