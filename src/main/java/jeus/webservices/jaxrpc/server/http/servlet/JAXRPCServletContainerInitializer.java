/*
 * Runs at web application startup to deploy JAX-RPC web services and client service references for
 * the module behind the servlet context, which must be a JEUS Context. When a web services
 * descriptor is present, it checks the license and writes the JEUS webservices descriptor. It then
 * either takes the deprecated Axis path, which reroutes linked servlets to the JEUS web services
 * servlet, or generates JAX-RPC service classes and registers a lifecycle listener. Separately,
 * when service references are present, it checks the license again, generates client stubs and
 * binds each reference. Every failure is rethrown as a ServletException.
 */
package jeus.webservices.jaxrpc.server.http.servlet;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.servlet.ServletContainerInitializer;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;

import jeus.deploy.JeusDeploymentException;
import jeus.deploy.io.WebservicesDeploymentDescriptorFile;
import jeus.servlet.deployment.WebModuleDeployer;
import jeus.servlet.deployment.descriptor.ServletDescriptor;
import jeus.servlet.engine.Context;
import jeus.servlet.engine.ServletWrapper;
import jeus.util.logging.JeusLogger;
import jeus.webservices.License;
import jeus.webservices.deploy.client.ServiceRefDeployer;
import jeus.webservices.deploy.client.WSStubGenerator;
import jeus.webservices.deploy.client.WebContainerWSStubGenerator;
import jeus.webservices.deploy.service.ServiceGenContext;
import jeus.webservices.deploy.service.ServiceGenerator;
import jeus.webservices.jaxrpc.ClientType;
import jeus.webservices.jaxrpc.deployment.ClientStubGenerator;
import jeus.webservices.jaxrpc.deployment.PreDeployProcessor;
import jeus.webservices.jaxrpc.deployment.ServletEndpointPreDeployProcessor;
import jeus.webservices.server.http.WebservicesContextListener;
import jeus.webservices.util.message.JeusMessage_Webservices1;
import jeus.webservices.wsee.DeploymentConfiguration;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.ServiceImplBeanType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.j2ee.WebservicesType;
import jeus.xml.binding.webservicesHelper.ServiceRefPair;

public class JAXRPCServletContainerInitializer implements ServletContainerInitializer {

    public final static String className = JAXRPCServletContainerInitializer.class.getName();

    private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger(className);

    /**
     * Context attribute name under which the Axis path stores its map from servlet name to
     * original servlet class.
     */
    @Deprecated
    public static final String PROPERTY_SERVICE_ENDPOINT_INTERFACE_MAP = "jeus.webservices.jaxrpc.axis.serviceEndpointInterfaceMap";
    /**
     * Context parameter, or system property when the parameter is absent, whose value true selects
     * the Axis path.
     */
    @Deprecated
    public static final String PROPERTY_AXIS = "jeus.webservices.jaxrpc.axis";

    static {
        // A reader factory class that the deployer names is kept; without one, the JEUS reader
        // factory is used.
        if (System.getProperty("com.sun.xml.rpc.streaming.XMLReaderFactory") == null)
            System.setProperty("com.sun.xml.rpc.streaming.XMLReaderFactory", "jeus.webservices.jaxrpc.streaming.XMLReaderFactoryImpl");
    }

    /**
     * Appends the message directly to the class's simple name and logs at FINEST. Callers check
     * FINEST first, so the string is built only when it will be logged.
     */
    private void debug(String msg) {
        logger.finest(JAXRPCServletContainerInitializer.class.getSimpleName() + msg);
    }

    public void onStartup(Set<Class<?>> applicationClasses, ServletContext servletContext) throws ServletException {
        if (logger.isLoggable(Level.FINEST)) debug("#onStartup: servletContext=" + servletContext);
        if (logger.isLoggable(Level.FINEST)) debug("#onStartup: applicationClasses=" + applicationClasses);
        try {
            // The cast requires a JEUS Context, and any other ServletContext raises
            // ClassCastException, which is wrapped like every other failure.
            Context context = (Context) servletContext;
            WebModuleDeployer webModuleDeployer = context.getWebModuleDeployer();

            if (DeploymentConfiguration.isWebServiceDescriptorPresent(webModuleDeployer)) {
                // If License not Valided, the license exception is throws.
                License.validate();

                // write jeus-webservices-dd.xml to ./__ws directory
                DeploymentConfiguration.writeJeusWebservicesDD(context.getWebModuleDeployer());

                // isAxis makes the Axis choice per application, and the JAX-RPC path is taken
                // otherwise.
                if (isAxis(context)) {
                    warn();
                    deployAxisWebServices(context);
                } else {
                    deployJAXRPCWebServices(context);
                }
            }

            // Service references are handled whether or not endpoints were deployed, so a module
            // that is only a client still gets its references bound.
            if (DeploymentConfiguration.isServiceRefPresent(webModuleDeployer)) {
                // If License not Valided, the license exception is throws.
                License.validate();
                processServiceRefs(context);
            }
        } catch (Exception ex) {
            throw new ServletException(ex);
        }
    }

    /**
     * The listener is registered only when service generation reports true, so an application
     * whose endpoint descriptors do not load gets no JAX-RPC listener.
     */
    private void deployJAXRPCWebServices(Context context) throws Exception {
        // generate service classes for Service Endpoint
        if (generateServiceAndCreateDelegate(context)) {
            //Docs : JAXRPCContextListener intercepts Application Life-cycle Event.
            //      , and initialize, destroy underling JAXRPCWebServices
            context.addListener(JAXRPCContextListener.className);
        }

    }

    /**
     * Loads the endpoint descriptors first. When they do not load, nothing is generated and false
     * is returned. Otherwise it returns the result of generation, run with the context class
     * loader and the deployer's fast-deploy and keep-generated flags.
     */
    private boolean generateServiceAndCreateDelegate(Context context) throws IOException, JeusDeploymentException {
        WebModuleDeployer webModuleDeployer = context.getWebModuleDeployer();
        PreDeployProcessor deployProcessor = new ServletEndpointPreDeployProcessor(webModuleDeployer, context);
        if (deployProcessor.loadDescriptors())
            return deployProcessor.generateService(context.getContextLoader(), webModuleDeployer.isFastDeploy(), webModuleDeployer.isKeepGenerated());
        return false;
    }

    /**
     * @deprecated for AXIS
     */
    @Deprecated
    private void deployAxisWebServices(Context context) throws Exception {
        WebModuleDeployer webModuleDeployer = context.getWebModuleDeployer();

        /** mapping   <Servlet-Name> ==> <Service-Endpoint-Interface>  **/
        Map<String, String> serviceEndpointInterfaceMap = new HashMap<String, String>();

        // The standard descriptor is read from WEB-INF of the deployment archive.
        WebservicesType webservicesDD = (WebservicesType) new WebservicesDeploymentDescriptorFile("WEB-INF").getDeploymentDescriptor(webModuleDeployer.getDeploymentRootArchive());
        Iterator<WebserviceDescriptionType> i = webservicesDD.getWebserviceDescription().iterator();
        while (i.hasNext()) {
            WebserviceDescriptionType desc = i.next();
            Iterator<PortComponentType> j = desc.getPortComponent().iterator();
            while (j.hasNext()) {
                PortComponentType portComp = j.next();
                ServiceImplBeanType bean = portComp.getServiceImplBean();
                String servletName = null;
                // An ejb-link takes precedence over a servlet-link, and a component with neither
                // is skipped.
                if (bean.getEjbLink() != null) {
                    servletName = bean.getEjbLink().getValue();

                } else if (bean.getServletLink() != null) {
                    servletName = bean.getServletLink().getValue();
                }
                if (servletName != null) {
                    /** get ServletDescriptor from the servlet-name between web.xml and webservices.xml **/
                    ServletDescriptor descInWebxml = context.getWebAppDesc().getServletDescriptor(servletName);
                    // Every link name must be a servlet declared in web.xml, otherwise deployment
                    // stops.
                    if (descInWebxml == null) {
                        throw new IllegalStateException(
                                "Mismatched <servlet-link> : " + servletName +
                                        "\n The <servlet-name> of 'web.xml' MUST match the <servlet-link> of 'webservice.xml'");
                    }
                    // The servlet class from web.xml must be read before the descriptor's class is
                    // replaced, or the map would record the replacement instead of the endpoint
                    // interface.
                    String sei = descInWebxml.getServletClass();

                    /** put servlet-name and Service-Endpoint-Interface to hashmap **/
                    serviceEndpointInterfaceMap.put(descInWebxml.getServletName(), sei);

                    /** change servletClass to JEUS WebServicesServlet **/
                    descInWebxml.setServletClass("jeus.webservices.server.http.WebservicesServlet");

                    // changes servlet's class name.
                    ServletRegistration servletRegistration = context
                            .getServletRegistration(servletName);
                    // Changing the descriptor does not reach a servlet already registered with the
                    // context, so that servlet's wrapper is given the new class name too.
                    if (servletRegistration != null) {
                        ServletWrapper servletWrapper = context
                                .getServletByName(servletName);
                        servletWrapper.updateClassName(descInWebxml.getServletClass());
                    }
                }
            }
        }

        context
                .setAttribute(
                        PROPERTY_SERVICE_ENDPOINT_INTERFACE_MAP, serviceEndpointInterfaceMap);

        // Generation for servlet endpoints uses the same fast-deploy and keep-generated flags as
        // the JAX-RPC path. The web.xml model is set on the generation context before generate
        // runs.
        ServiceGenerator serviceGenerator = new ServiceGenerator(context.getDeployer(),
                webModuleDeployer.getDeploymentRootArchive(),
                context.getContextLoader(),
                ServiceGenContext.SERVLET_ENDPOINT,
                webModuleDeployer.isFastDeploy(),
                webModuleDeployer.isKeepGenerated(),
                context, null);

        ServiceGenContext genContext = serviceGenerator.getGenContext();
        genContext.setWebStdDD(context.getWebAppDesc().getWebApp());
        serviceGenerator.generate(webservicesDD);

        // Register the webservices DD pair as a ServletContext attribute.
        context.setAttribute("jeus.ws.pair", genContext.getWebservicesDDPair());

        // Docs : WebservicesContextListener intercepts Application
        //      : Life-cycle Event.
        context.addListener(WebservicesContextListener.class.getName());
    }

    /**
     * Builds reference pairs from the archive, web.xml and the JEUS web descriptor, and generates
     * client stubs. It then binds every pair under the context's binding name using the context
     * class loader.
     */
    private void processServiceRefs(Context context) throws Exception {
        WebModuleDeployer webModuleDeployer = context.getWebModuleDeployer();
        List<ServiceRefPair> serviceRefPairs = ServiceRefPair.makePairList(webModuleDeployer.getDeploymentRootArchive(),
                context.getWebAppDesc().getWebApp(), context.getJeusWebDD());

        if (isAxis(context)) {
            // The generation directory is created if missing, because the Axis stub generator
            // writes into its absolute path.
            File outputDirFile = webModuleDeployer.getGenerationDirectory();
            if (!outputDirFile.exists())
                outputDirFile.mkdirs();
            WSStubGenerator wsStubGenerator = new WebContainerWSStubGenerator(context.getContextLoader(), context.getServletContextName(), serviceRefPairs, webModuleDeployer.getDeploymentRootArchive());
            wsStubGenerator.generate(outputDirFile.getAbsolutePath(), webModuleDeployer.isFastDeploy(), webModuleDeployer.isKeepGenerated());
        } else {
            // With fast deploy the JAX-RPC client stubs are not generated, but the binding below
            // still happens.
            if (!webModuleDeployer.isFastDeploy()) {
                ClientStubGenerator.generate(webModuleDeployer, serviceRefPairs, ClientType.SERVLET_CLIENT, webModuleDeployer.isKeepGenerated(), context.getJeusWebDD());
            }
        }

        // bindServiceRef
        for (ServiceRefPair pair : serviceRefPairs) {
            ServiceRefDeployer.bindServiceRef(context.getBindingName(), pair, context.getContextLoader());
        }
    }

    /**
     * @deprecated to support AXIS
     */
    @Deprecated
    private boolean isAxis(Context context) {
        // A context parameter overrides the system property, and the comparison ignores case. For
        // example, a parameter value TRUE gives true whatever the property says. With no parameter
        // and no property, the default "false" gives false.
        Map<String, String> contextParams = context.getWebAppDesc().getContextParamDescriptors();
        return (contextParams.containsKey(PROPERTY_AXIS)) ? contextParams
                .get(PROPERTY_AXIS).equalsIgnoreCase("true") : System.getProperty(
                PROPERTY_AXIS, "false").equalsIgnoreCase("true");
    }

    /**
     * @deprecated to support AXIS
     */
    @Deprecated
    private void warn() {
        // The banner and message are logged only when WARNING is loggable, each at the level
        // paired with the message constant.
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(
                    JeusMessage_Webservices1._7914_LEVEL,
                    "            ===============================================================================");
            logger.log(JeusMessage_Webservices1._7914_LEVEL,
                    JeusMessage_Webservices1._7914);
            logger.log(
                    JeusMessage_Webservices1._7914_LEVEL,
                    "            ===============================================================================");
        }
    }
}
