package jeus.webservices.jaxrpc.tools.wscompile;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import com.sun.xml.rpc.processor.config.HandlerChainInfo;
import com.sun.xml.rpc.processor.config.HandlerInfo;
import com.sun.xml.rpc.processor.config.ModelInfo;
import com.sun.xml.rpc.processor.generator.GeneratorConstants;
import com.sun.xml.rpc.processor.generator.Names;
import com.sun.xml.rpc.processor.model.Model;
import com.sun.xml.rpc.processor.model.ModelProperties;
import com.sun.xml.rpc.processor.model.Port;
import com.sun.xml.rpc.processor.model.Service;
import com.sun.xml.rpc.processor.util.GeneratedFileInfo;
import com.sun.xml.rpc.spi.JaxRpcObjectFactory;
import com.sun.xml.rpc.spi.tools.Configuration;
import com.sun.xml.rpc.spi.tools.J2EEModelInfo;

import jeus.webservices.jaxrpc.client.BasicService;
import jeus.webservices.jaxrpc.client.StubBase;
import jeus.xml.binding.j2ee.ParamValueType;
import jeus.xml.binding.j2ee.PortComponentHandlerType;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.XsdQNameType;

/**
 * The JAX-RPC RI's wscompile, fed with the WSDL and the JAX-RPC mapping file of a module instead
 * of a configuration file; the handlers of the port component, if one is set, go into the ties.
 * After a run it names the tie class generated for each WSDL port and the service implementation
 * class for each WSDL service.
 */
public class CompileTool extends com.sun.xml.rpc.tools.wscompile.CompileTool {

    private PortComponentType portComponentType;
    private String wsdlLocation;
    private String jaxrpcMappingLocation;
    private boolean doCompile = true;
    private final Map<QName, String> tieClassMap = new HashMap<QName, String>();
    private final Map<QName, String> serviceImplClassMap = new HashMap<QName, String>();

    public CompileTool(OutputStream out, String program) {
        super(out, program);
    }

    public void setPortComponentType(PortComponentType portComponentType) {
        this.portComponentType = portComponentType;
    }

    public void setWsdlLocation(String wsdlLocation) {
        this.wsdlLocation = wsdlLocation;
    }

    public void setJaxrpcMappingLocation(String jaxrpcMappingLocation) {
        this.jaxrpcMappingLocation = jaxrpcMappingLocation;
    }

    /** With false, the generated sources are not compiled. */
    public void setDoCompile(boolean doCompile) {
        this.doCompile = doCompile;
    }

    /** WSDL port name to the class name of its tie. */
    public Map<QName, String> getTieClassMap() {
        return tieClassMap;
    }

    /** WSDL service name to the class name of its generated implementation. */
    public Map<QName, String> getServiceImplClassMap() {
        return serviceImplClassMap;
    }

    /**
     * The model comes from the WSDL and the mapping file (a URL, or a file path), as for a J2EE
     * module, not from the configuration file named on the command line.
     */
    @Override
    protected Configuration createConfiguration() throws Exception {
        JaxRpcObjectFactory factory = JaxRpcObjectFactory.newInstance();
        Configuration configuration = factory.createConfiguration(getEnvironment());
        URL mappingURL = jaxrpcMappingLocation.indexOf(":") > 1 ? new URL(jaxrpcMappingLocation) : new File(jaxrpcMappingLocation).toURI().toURL();
        J2EEModelInfo modelInfo = factory.createJ2EEModelInfo(mappingURL);
        modelInfo.setLocation(wsdlLocation);
        if (portComponentType != null) {
            ((ModelInfo) modelInfo).setServerHandlerChainInfo(createHandlerChainInfo(portComponentType));
        }
        configuration.setModelInfo(modelInfo);
        return configuration;
    }

    public static HandlerChainInfo createHandlerChainInfo(PortComponentType portComponent) {
        HandlerChainInfo chain = new HandlerChainInfo();
        for (PortComponentHandlerType handler : portComponent.getHandler()) {
            HandlerInfo info = new HandlerInfo();
            info.setHandlerClassName(handler.getHandlerClass().getValue().trim());
            for (ParamValueType param : handler.getInitParam()) {
                info.getProperties().put(param.getParamName().getValue().trim(), param.getParamValue().getValue().trim());
            }
            for (XsdQNameType header : handler.getSoapHeader()) {
                info.addHeaderName(header.getValue());
            }
            for (jeus.xml.binding.j2ee.String role : handler.getSoapRole()) {
                chain.addRole(role.getValue().trim());
            }
            chain.add(info);
        }
        return chain;
    }

    @Override
    protected void compileGeneratedClasses() {
        try {
            useClientRuntime();
        } catch (IOException e) {
            environment.error(getMessage("wscompile.error", e.toString()));
            return;
        }
        if (doCompile) {
            super.compileGeneratedClasses();
        }
    }

    /**
     * The RI's generators write stubs and services on the RI's client classes; their sources are
     * changed to run on the server's: a stub extends {@link StubBase}, a service extends
     * {@link BasicService}, is made with the WSDL location (its dynamic calls read the WSDL), takes
     * each port's handler chain past the stand alone check and sets the port-info's stub
     * properties on each stub.
     */
    private void useClientRuntime() throws IOException {
        for (Iterator<?> files = environment.getGeneratedFiles(); files.hasNext();) {
            GeneratedFileInfo fileInfo = (GeneratedFileInfo) files.next();
            File file = fileInfo.getFile();
            String source;
            if (GeneratorConstants.FILE_TYPE_STUB.equals(fileInfo.getType())) {
                source = read(file).replace("extends com.sun.xml.rpc.client.StubBase", "extends " + StubBase.class.getName());
            } else if (GeneratorConstants.FILE_TYPE_SERVICE_IMPL.equals(fileInfo.getType())) {
                String location = wsdlLocation.replace("\\", "\\\\").replace("\"", "\\\"");
                source = read(file).replace("extends com.sun.xml.rpc.client.BasicService", "extends " + BasicService.class.getName())
                        .replace(".getRegistry());", ".getRegistry(), \"" + location + "\");")
                        .replaceAll("= new HandlerChainImpl\\(getHandlerRegistry\\(\\)\\.getHandlerChain\\((\\w+)\\)\\);([\\s\\S]*?)return stub;",
                                "= new HandlerChainImpl(_getHandlerRegistry().getHandlerChain($1));$2configureStubProperties(stub, $1);\n        return stub;");
            } else {
                continue;
            }
            Files.write(file.toPath(), source.getBytes("UTF-8"));
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** Runs wscompile, then reads the generated class names from its model. */
    @Override
    public void run() throws Exception {
        super.run();
        Model model = processor == null ? null : (Model) processor.getModel();
        if (model == null) {
            return;
        }
        Names names = new Names();
        for (Iterator<?> services = model.getServices(); services.hasNext();) {
            Service service = (Service) services.next();
            serviceImplClassMap.put(service.getName(), names.interfaceImplClassName(service.getJavaIntf()));
            for (Iterator<?> ports = service.getPorts(); ports.hasNext();) {
                Port port = (Port) ports.next();
                String tieClass = (String) port.getProperty(ModelProperties.PROPERTY_TIE_CLASS_NAME);
                if (tieClass != null) {
                    tieClassMap.put(port.getName(), tieClass);
                }
            }
        }
    }
}
