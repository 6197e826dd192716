/*
 * Builds the JAX-RPC runtime information for web service endpoints that EJBs in one module
 * implement. The public process reads webservices.xml and the JEUS webservices descriptor from the
 * module archive. The private overload then walks every web service description and its port
 * components. Each component linked to a bean becomes a runtime endpoint entry with its interface,
 * bean class, WSDL port and service, URL pattern, tie class and session container. Endpoints are
 * gathered into one list, which is published after each description and finally set on the
 * returned info.
 */
package jeus.webservices.jaxrpc.server.http.ejb;

import com.sun.xml.rpc.server.http.JAXRPCRuntimeInfo;
import com.sun.xml.rpc.server.http.RuntimeEndpointInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.wsdl.Definition;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.archivist.FileArchiveFactory;
import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.deploy.io.WebservicesDeploymentDescriptorFile;
import jeus.deploy.io.runtime.WebservicesRuntimeDDFile;
import jeus.ejb.container3.SessionContainer;
import jeus.ejb.metadata.BeanInfo;
import jeus.util.logging.JeusLogger;
import jeus.util.logging.message.ErrorMsgManager;
import jeus.webservices.deploy.WebservicesDeploymentException;
import jeus.webservices.jaxrpc.deployment.PreDeployProcessor;
import jeus.webservices.jaxrpc.server.ServerUtil;
import jeus.webservices.jaxrpc.server.http.JAXRPCRuntimeEndpointInfo;
import jeus.webservices.jaxrpc.server.http.servlet.JAXRPCServletRuntimeInfoProcessor;
import jeus.webservices.util.message.JeusMessage_Webservices1;
import jeus.webservices.wsee.DeploymentConfiguration;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.j2ee.WebservicesType;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;
import jeus.xml.binding.jeusDD.PortType;
import jeus.xml.binding.jeusDD.ServiceType;

public class JAXRPCEJBRuntimeInfoProcessor extends JAXRPCServletRuntimeInfoProcessor {

    public final static String className = JAXRPCEJBRuntimeInfoProcessor.class.getName();
    private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger(className);
    private static final String META_INF = "META-INF";

    /**
     * Taken from the deployer and used for the context path in the logged base address and when
     * publishing WSDL files.
     */
    private ServletContext servletContext;

    private EJBModuleDeployer ejbModuleDeployer;

    private DeploymentConfiguration deploymentConfiguration;

    /**
     * Takes every collaborator from the one deployer. The module class loader goes into the
     * inherited classLoader field, which getWSDLDefinition uses to find resources. The deployment
     * configuration later gives each bean its URL pattern.
     */
    public JAXRPCEJBRuntimeInfoProcessor(EJBModuleDeployer ejbModuleDeployer) {
        this.ejbModuleDeployer = ejbModuleDeployer;
        classLoader = ejbModuleDeployer.getClassLoader();
        servletContext = (ServletContext) ejbModuleDeployer.getServletContext();
        deploymentConfiguration = new DeploymentConfiguration(ejbModuleDeployer);
    }

    /**
     * Loads both descriptors and delegates to the overload. Any exception is wrapped into a new
     * WebservicesDeploymentException with the same message, including a
     * WebservicesDeploymentException thrown by the overload.
     */
    @Override
    public JAXRPCRuntimeInfo process() throws WebservicesDeploymentException {
        WebservicesType webservicesDD = null;
        JeusWebservicesDdType extDD = null;
        try {
            FileArchive archive = ejbModuleDeployer.getDeploymentRootArchive();
            // Descriptors written at deployment are kept in the __ws subdirectory of the
            // generation directory, so an archive is opened on <generation-dir>/__ws/.
            FileArchive genDirArchive = FileArchiveFactory.createArchiveStatic(ejbModuleDeployer.getGenerationDirectoryArchive().getArchiveUri() + File.separator + "__ws" + File.separator);

            // Without webservices.xml under META-INF, the standard descriptor stays null and is
            // passed on as null.
            if (archive.contains(META_INF + fs + "webservices.xml")) {
                webservicesDD = (WebservicesType) new WebservicesDeploymentDescriptorFile(META_INF)
                        .getDeploymentDescriptor(archive);
            }

            // The META-INF copy of the JEUS descriptor wins. The generated __ws copy is read only
            // when META-INF has none, and extDD stays null when neither exists.
            if (archive.contains(META_INF + fs + "jeus-webservices-dd.xml")) {
                extDD = (JeusWebservicesDdType) new WebservicesRuntimeDDFile(META_INF)
                        .getDeploymentDescriptor(archive);
            } else if (genDirArchive != null) {
                if (genDirArchive.contains("jeus-webservices-dd.xml")) {
                    // when dynamic file is in __ws directory, do not use META_INF of jeus dd
                    extDD = (JeusWebservicesDdType) new WebservicesRuntimeDDFile(null)
                            .getDeploymentDescriptor(genDirArchive);
                }
            }

            return process(webservicesDD, extDD);
        } catch (Exception ex) {
            throw new WebservicesDeploymentException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns one info whose endpoints list covers all descriptions. Deployment stops with a
     * localized WebservicesDeploymentException if a description has no JEUS service entry, a port
     * has no WSDL service, or a component has no JEUS port entry.
     */
    private JAXRPCRuntimeInfo process(WebservicesType webservicesDD, JeusWebservicesDdType jeusWebservicesDD)
            throws Exception {
        JAXRPCRuntimeInfo info = new JAXRPCRuntimeInfo();
        List<RuntimeEndpointInfo> endpoints = new ArrayList<RuntimeEndpointInfo>();
        String baseAddress = "http://localhost:" + ServerUtil.getDefaultHttpPort()[0] + servletContext.getContextPath();
        for (WebserviceDescriptionType webserviceDescription : webservicesDD
                .getWebserviceDescription()) {
            String wsdlFile = webserviceDescription.getWsdlFile().getValue();
            String jaxrpcMappingFile = webserviceDescription.getJaxrpcMappingFile().getValue();
            // The WSDL is parsed once per description and shared by all of its port components.
            Definition wsdlDefinition = getWSDLDefinition(wsdlFile);
            ServiceType service = PreDeployProcessor.getServiceType(webserviceDescription
                    .getWebserviceDescriptionName().getValue(), jeusWebservicesDD);
            if (service == null) {
                throw new WebservicesDeploymentException(
                        ErrorMsgManager
                                .getLocalizedString(
                                        JeusMessage_Webservices1._2108,
                                        webserviceDescription.getWebserviceDescriptionName()
                                                .getValue()));
            }
            for (PortComponentType portComponent : webserviceDescription
                    .getPortComponent()) {
                // The component's link name is looked up as a bean of this module, and components
                // that resolve to no bean are left out here.
                String ejbName = PreDeployProcessor.getLinkName(portComponent);
                BeanInfo beanInfo = ejbModuleDeployer.getModuleInfo().getBeanInfo(ejbName);
                if (beanInfo == null) {
                    /** skip this portcomponent if it's servlet **/
                    continue;
                }
                JAXRPCRuntimeEndpointInfo rei = new JAXRPCRuntimeEndpointInfo();

                String portComponentName = portComponent.getPortComponentName().getValue();
                rei.setName(portComponentName);
                logger.log(JeusMessage_Webservices1._2320_LEVEL,
                        JeusMessage_Webservices1._2320, rei.getName());

                String interfaceName = portComponent.getServiceEndpointInterface().getValue();
                logger.log(JeusMessage_Webservices1._2321_LEVEL,
                        JeusMessage_Webservices1._2321, interfaceName);
                rei.setRemoteInterface(loadClass(interfaceName));

                String implementationClass = beanInfo.getBeanClassFullName();
                logger.log(JeusMessage_Webservices1._2322_LEVEL,
                        JeusMessage_Webservices1._2322, implementationClass);
                // The implementation class is the bean class itself, while the endpoint interface
                // set above becomes the remote interface.
                rei.setImplementationClass(beanInfo.getBeanClass());


                rei.setModelFileName(jaxrpcMappingFile);
                logger.log(JeusMessage_Webservices1._2323_LEVEL,
                        JeusMessage_Webservices1._2323, rei.getModelFileName());
                rei.setWSDLFileName(wsdlFile);

                logger.log(JeusMessage_Webservices1._2324_LEVEL,
                        JeusMessage_Webservices1._2324, rei.getWSDLFileName());
                rei.setPortName(portComponent.getWsdlPort().getValue());
                logger.log(JeusMessage_Webservices1._2325_LEVEL,
                        JeusMessage_Webservices1._2325, rei.getPortName());

                // The WSDL service is found in the parsed definition by the local part of the
                // component's wsdl-port QName.
                Service wsdlService = getWSDLService(wsdlDefinition, rei.getPortName()
                        .getLocalPart());
                if (wsdlService == null) {
                    throw new WebservicesDeploymentException(
                            ErrorMsgManager
                                    .getLocalizedString(
                                            JeusMessage_Webservices1._2109,
                                            new Object[] { rei.getPortName(), wsdlFile }));
                }
                rei.setServiceName(wsdlService.getQName());
                logger.log(JeusMessage_Webservices1._2326_LEVEL,
                        JeusMessage_Webservices1._2326, rei.getServiceName());


                // The URL pattern is derived from the bean's info through the deployment
                // configuration.
                rei.setUrlPattern(getURLPattern(beanInfo, portComponent.getPortComponentName().getValue()));
                logger.log(JeusMessage_Webservices1._2327_LEVEL,
                        JeusMessage_Webservices1._2327, rei.getUrlPattern());

                // The JEUS port entry is matched by port component name inside the service entry
                // found for this description.
                PortType port = PreDeployProcessor.getPortType(portComponentName, service);
                if (port == null) {
                    throw new WebservicesDeploymentException(
                            ErrorMsgManager.getLocalizedString(
                                    JeusMessage_Webservices1._2110, portComponentName));
                }
                String tieClassName = port.getTieClass();
                // A tie class named in the JEUS descriptor is used as is. A null, empty or
                // whitespace-only value such as " " falls back to a name computed from the WSDL
                // service, the endpoint interface and the port's local part.
                if (tieClassName == null || tieClassName.trim().equals("")) {
                    tieClassName = getTieClassName(wsdlService, interfaceName,
                            portComponent.getWsdlPort().getValue().getLocalPart());
                }
                logger.log(JeusMessage_Webservices1._2328_LEVEL,
                        JeusMessage_Webservices1._2328, tieClassName);
                rei.setTieClass(loadClass(tieClassName));
                // The bean's container is cast to SessionContainer, so a bean served by any other
                // container type fails here with ClassCastException.
                rei.setSessionContainer((SessionContainer)ejbModuleDeployer.getContainer(ejbName));
                rei.setDeployed(true);
                endpoints.add(rei);
                logger.log(JeusMessage_Webservices1._2809_LEVEL,
                        JeusMessage_Webservices1._2809, baseAddress + rei.getUrlPattern());
            }

            // Publishing runs after each description's components are processed. It receives the
            // shared endpoints list, which at that point holds entries from this description and
            // every earlier one.
            doFilePublish(servletContext, service, endpoints, wsdlFile);
        }
        info.setEndpoints(endpoints);
        return info;
    }

    private String getURLPattern(BeanInfo beanInfo, String portComponentName) {
        return deploymentConfiguration.getEJBEndpointURL(beanInfo);
    }

    /**
     * Resolves the file name as a resource of the module class loader and parses its external URL
     * form with a javax.wsdl reader.
     */
    private Definition getWSDLDefinition(String wsdlFileName) throws WSDLException {
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        return reader.readWSDL(this.classLoader.getResource(wsdlFileName).toExternalForm());
    }
}
