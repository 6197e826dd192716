/*
 * Reads a web module's webservices.xml and server webservices DD, then keeps only the port
 * components whose linked servlet carries the implementation-class init parameter. For each kept
 * port it fills an RI endpoint with its interface, implementation and tie classes, mapping file,
 * WSDL file, port, WSDL service and URL pattern. After each description's ports, its WSDL is
 * published to a file if the DD asks for that. Missing service or port entries in the DD, and WSDL
 * ports with no service, stop the whole run with a WebservicesDeploymentException. Only the
 * Context constructor gives process() the context it needs.
 */
package jeus.webservices.jaxrpc.server.http.servlet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import com.sun.xml.rpc.server.http.JAXRPCRuntimeInfo;
import com.sun.xml.rpc.server.http.JAXRPCRuntimeInfoParser;
import com.sun.xml.rpc.server.http.RuntimeEndpointInfo;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.archivist.FileArchiveFactory;
import jeus.deploy.io.WebservicesDeploymentDescriptorFile;
import jeus.deploy.io.runtime.WebservicesRuntimeDDFile;
import jeus.servlet.deployment.WebModuleDeployer;
import jeus.servlet.deployment.descriptor.ServletDescriptor;
import jeus.servlet.engine.Context;
import jeus.util.logging.JeusLogger;
import jeus.util.logging.message.ErrorMsgManager;
import jeus.webservices.deploy.WebservicesDeploymentException;
import jeus.webservices.deploy.service.WsdlPublisher;
import jeus.webservices.jaxrpc.deployment.PreDeployProcessor;
import jeus.webservices.jaxrpc.server.ServerUtil;
import jeus.webservices.util.message.JeusMessage_Webservices1;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.j2ee.WebservicesType;
import jeus.xml.binding.jeusDD.FilePublishType;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;
import jeus.xml.binding.jeusDD.PortType;
import jeus.xml.binding.jeusDD.ServiceType;
import jeus.xml.binding.webservicesHelper.WebservicesPair;

/**
 * Builds the RI's runtime information of the JAX-RPC endpoints of a web module from its
 * webservices.xml, the server's webservices DD and web.xml: one endpoint per port component whose
 * servlet was redescribed to JAXRPCServlet.
 */
public class JAXRPCServletRuntimeInfoProcessor extends JAXRPCRuntimeInfoParser {

    public final static String className = JAXRPCServletRuntimeInfoProcessor.class.getName();
    /**
     * Logs each endpoint attribute as it is set, one message per value.
     */
    private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger(className);

    /** The init parameter of a redescribed servlet that names the endpoint's implementation class. */
    public static final String IMPLEMENTATION_CLASS = "jeus.webservices.jaxrpc.implementation-class";

    /**
     * Platform separator used to build archive paths such as "WEB-INF" + fs +
     * "jeus-webservices-dd.xml".
     */
    protected static String fs = File.separator;
    private static final String WEB_INF = "WEB-INF";

    private Context context;

    /**
     * Leaves the context null, so process() cannot run on an instance built this way.
     */
    public JAXRPCServletRuntimeInfoProcessor() {
        super(null);
    }

    public JAXRPCServletRuntimeInfoProcessor(Context context) {
        // The module's context loader goes to the parser; the classes named in the descriptors are
        // loaded below.
        super(context.getContextLoader());
        this.context = context;
    }

    /**
     * The server's webservices DD is read from WEB-INF, else from the "__ws" folder of the
     * generation directory. Any failure is rethrown as WebservicesDeploymentException.
     */
    public JAXRPCRuntimeInfo process() throws WebservicesDeploymentException {
        try {
            WebModuleDeployer deployer = context.getWebModuleDeployer();
            FileArchive archive = deployer.getDeploymentRootArchive();
            // Points at the generation directory's URI followed by the "__ws" folder, where a
            // generated server DD may live.
            FileArchive genDirArchive = FileArchiveFactory.createArchiveStatic(deployer.getGenerationDirectoryArchive().getArchiveUri() + fs + "__ws" + fs);
            WebservicesType webservicesDD = (WebservicesType) new WebservicesDeploymentDescriptorFile(WEB_INF).getDeploymentDescriptor(archive);
            JeusWebservicesDdType extDD = null;
            // A DD packaged in WEB-INF takes precedence over a generated one; if neither exists,
            // extDD stays null.
            if (archive.contains(WEB_INF + fs + "jeus-webservices-dd.xml")) {
                extDD = (JeusWebservicesDdType) new WebservicesRuntimeDDFile(WEB_INF).getDeploymentDescriptor(archive);
            } else if (genDirArchive.contains("jeus-webservices-dd.xml")) {
                extDD = (JeusWebservicesDdType) new WebservicesRuntimeDDFile(null).getDeploymentDescriptor(genDirArchive);
            }
            return process(webservicesDD, extDD);
        } catch (WebservicesDeploymentException ex) {
            // Rethrown as it is, so a deployment exception is not wrapped a second time by the
            // catch below.
            throw ex;
        } catch (Exception ex) {
            // Everything else, including a NullPointerException for a WSDL resource that cannot be
            // found, becomes a deployment exception that keeps the original cause.
            throw new WebservicesDeploymentException(ex.getMessage(), ex);
        }
    }

    private JAXRPCRuntimeInfo process(WebservicesType webservicesDD, JeusWebservicesDdType jeusWebservicesDD) throws Exception {
        List<RuntimeEndpointInfo> endpoints = new ArrayList<RuntimeEndpointInfo>();
        for (WebserviceDescriptionType webserviceDescription : webservicesDD.getWebserviceDescription()) {
            String wsdlFile = webserviceDescription.getWsdlFile().getValue().trim();
            String descriptionName = webserviceDescription.getWebserviceDescriptionName().getValue();
            // The description is matched to the server DD's service by its name; without a match
            // no endpoint can get a tie class.
            ServiceType service = PreDeployProcessor.getServiceType(descriptionName, jeusWebservicesDD);
            if (service == null) {
                throw new WebservicesDeploymentException(ErrorMsgManager.getLocalizedString(JeusMessage_Webservices1._2108, descriptionName));
            }
            WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
            reader.setFeature("javax.wsdl.verbose", false);
            // The WSDL is read once per description through the servlet context; the leading "/"
            // makes the DD's relative path a context resource path.
            Definition wsdlDefinition = reader.readWSDL(context.getResource("/" + wsdlFile).toExternalForm());
            for (PortComponentType portComponent : webserviceDescription.getPortComponent()) {
                String servletName = PreDeployProcessor.getLinkName(portComponent);
                ServletDescriptor servlet = servletName == null ? null : context.getWebAppDesc().getServletDescriptor(servletName);
                // Only servlets that were redescribed to JAXRPCServlet are JAX-RPC endpoints.
                if (servlet == null || servlet.getInitParams().get(IMPLEMENTATION_CLASS) == null) {
                    continue;
                }
                String portComponentName = portComponent.getPortComponentName().getValue();
                RuntimeEndpointInfo rei = new RuntimeEndpointInfo();
                rei.setName(portComponentName);
                logger.log(JeusMessage_Webservices1._2320_LEVEL, JeusMessage_Webservices1._2320, rei.getName());
                String interfaceName = portComponent.getServiceEndpointInterface().getValue().trim();
                logger.log(JeusMessage_Webservices1._2321_LEVEL, JeusMessage_Webservices1._2321, interfaceName);
                // Any class that cannot be loaded aborts the run through process()'s wrapping.
                rei.setRemoteInterface(loadClass(interfaceName));
                String implementationClass = servlet.getInitParams().get(IMPLEMENTATION_CLASS);
                logger.log(JeusMessage_Webservices1._2322_LEVEL, JeusMessage_Webservices1._2322, implementationClass);
                rei.setImplementationClass(loadClass(implementationClass));
                // The RI's model file is the description's JAX-RPC mapping file.
                rei.setModelFileName(webserviceDescription.getJaxrpcMappingFile().getValue().trim());
                logger.log(JeusMessage_Webservices1._2323_LEVEL, JeusMessage_Webservices1._2323, rei.getModelFileName());
                // Stored with the leading "/"; doFilePublish later matches endpoints to a
                // description by the end of this name.
                rei.setWSDLFileName("/" + wsdlFile);
                logger.log(JeusMessage_Webservices1._2324_LEVEL, JeusMessage_Webservices1._2324, rei.getWSDLFileName());
                rei.setPortName(portComponent.getWsdlPort().getValue());
                logger.log(JeusMessage_Webservices1._2325_LEVEL, JeusMessage_Webservices1._2325, rei.getPortName());
                // Only the port's local part is used, and the first service holding a port of that
                // name wins.
                Service wsdlService = getWSDLService(wsdlDefinition, rei.getPortName().getLocalPart());
                if (wsdlService == null) {
                    throw new WebservicesDeploymentException(ErrorMsgManager.getLocalizedString(JeusMessage_Webservices1._2109, new Object[] { rei.getPortName(), wsdlFile }));
                }
                rei.setServiceName(wsdlService.getQName());
                logger.log(JeusMessage_Webservices1._2326_LEVEL, JeusMessage_Webservices1._2326, rei.getServiceName());
                // Only the first URL pattern of the servlet's mapping becomes the endpoint
                // address.
                rei.setUrlPattern(WebservicesPair.getServletMapping(context.getWebAppDesc().getWebApp(), servletName).getUrlPattern().get(0).getValue().trim());
                logger.log(JeusMessage_Webservices1._2327_LEVEL, JeusMessage_Webservices1._2327, rei.getUrlPattern());
                PortType port = PreDeployProcessor.getPortType(portComponentName, service);
                if (port == null) {
                    throw new WebservicesDeploymentException(ErrorMsgManager.getLocalizedString(JeusMessage_Webservices1._2110, portComponentName));
                }
                String tieClassName = port.getTieClass();
                // A blank or missing tie-class in the DD falls back to the naming rule of
                // getTieClassName, e.g. "com.x.Hello" gives "com.x.Hello_Tie".
                if (tieClassName == null || tieClassName.trim().equals("")) {
                    tieClassName = getTieClassName(wsdlService, interfaceName, rei.getPortName().getLocalPart());
                }
                logger.log(JeusMessage_Webservices1._2328_LEVEL, JeusMessage_Webservices1._2328, tieClassName);
                rei.setTieClass(loadClass(tieClassName.trim()));
                rei.setDeployed(true);
                endpoints.add(rei);
            }
            // Runs once per description, after its ports are added, with the list that also holds
            // earlier descriptions' endpoints.
            doFilePublish(context, service, endpoints, wsdlFile);
        }
        JAXRPCRuntimeInfo info = new JAXRPCRuntimeInfo();
        info.setEndpoints(endpoints);
        return info;
    }

    /** The service of the WSDL that has a port of that local name, or null. */
    protected Service getWSDLService(Definition definition, String portLocalName) {
        for (Iterator<?> services = definition.getServices().values().iterator(); services.hasNext();) {
            Service service = (Service) services.next();
            // Service.getPort looks the port up by local name, so ports of the same name in two
            // services resolve to the first one found.
            if (service.getPort(portLocalName) != null) {
                return service;
            }
        }
        return null;
    }

    /** The name that wscompile gives the tie of an endpoint interface: the interface's name with "_Tie". */
    protected String getTieClassName(Service wsdlService, String serviceEndpointInterface, String portLocalName) {
        // The service and port arguments are not used; only the interface name decides the result.
        return serviceEndpointInterface + "_Tie";
    }

    /**
     * Publishes the WSDL file of a description, with the addresses of its ports' endpoints and the
     * files that it imports, into the folder that the service's file-publish names, if it names one.
     */
    protected void doFilePublish(ServletContext servletContext, ServiceType service, List<RuntimeEndpointInfo> endpoints, String wsdlFile) throws Exception {
        // Either the wsdl-publish element or its file-publish child may be absent; both cases mean
        // no publishing.
        FilePublishType filePublish = service.getWsdlPublish() == null ? null : service.getWsdlPublish().getFilePublish();
        if (filePublish == null || filePublish.getFilePublishLocation() == null) {
            return;
        }
        String baseAddress = "http://localhost:" + ServerUtil.getDefaultHttpPort()[0] + servletContext.getContextPath();
        Map<String, String> addresses = new HashMap<String, String>();
        for (RuntimeEndpointInfo rei : endpoints) {
            // the list may also hold the endpoints of earlier descriptions
            if (rei.getWSDLFileName().endsWith(wsdlFile)) {
                // Keyed by port local name, which is how the publisher is given each port's new
                // address.
                addresses.put(rei.getPortName().getLocalPart(), baseAddress + rei.getUrlPattern());
            }
        }
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        Definition definition = reader.readWSDL(servletContext.getResource("/" + wsdlFile).toExternalForm());
        // The file keeps only the WSDL's base name, e.g. "WEB-INF/wsdl/Hello.wsdl" is written as
        // "Hello.wsdl" inside the trimmed publish location.
        WsdlPublisher.publish(definition, addresses, new File(filePublish.getFilePublishLocation().trim(), new File(wsdlFile).getName()));
    }
}
