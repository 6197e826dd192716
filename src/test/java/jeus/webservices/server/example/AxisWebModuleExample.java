package jeus.webservices.server.example;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jeus.deploy.io.WebservicesDeploymentDescriptorFile;
import jeus.servlet.deployment.WebModuleDeployer;
import jeus.servlet.deployment.descriptor.ServletDescriptor;
import jeus.servlet.engine.Context;
import jeus.servlet.engine.ServletWrapper;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.License;
import jeus.webservices.deploy.service.ServiceGenerator;
import jeus.webservices.server.WebEndpointRegistry;
import jeus.webservices.server.WebEndpointTie;
import jeus.webservices.wsee.DeploymentConfiguration;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.j2ee.WebservicesType;
import jeus.xml.binding.webservicesHelper.WebservicesPair;

/**
 * The host's part for a web module with endpoints on the Axis engine: deploys the module folder
 * given on the command line into the stand-in web engine and serves it on 127.0.0.1 until Enter is
 * pressed. Arguments: module folder, [context path, default "/" + folder name], [port, default 0].
 * <p>
 * The JAX-RPC initializer and WebservicesContextListener do not compile yet (they use the service
 * reference classes of the client issues), so this runs their Axis steps as they are written: the
 * initializer's deployAxisWebServices after its licence check, and the listener's tie creation.
 */
public class AxisWebModuleExample {

    public static void main(String[] args) throws Exception {
        File folder = new File(args[0]);
        String contextPath = args.length > 1 ? args[1] : "/" + folder.getName();
        WebContainer container = WebContainer.getInstance();
        container.start("127.0.0.1", args.length > 2 ? Integer.parseInt(args[2]) : 0);
        Context context = deploy(container, folder, contextPath, false);
        InetSocketAddress address = container.getListenerAddress();
        System.out.println("Generated in " + context.getWebModuleDeployer().getGenerationDirectory());
        for (String url : ((WebservicesPair) context.getAttribute("jeus.ws.pair")).getEndpoints()) {
            System.out.println("Serving http://" + address.getHostString() + ":" + address.getPort() + contextPath + url);
        }
        System.out.println("Press Enter to undeploy and stop.");
        System.in.read();
        container.undeploy(context);
        container.stop();
    }

    /**
     * Shows the licence refusal once, then deploys the Axis endpoints of the module and serves it.
     */
    public static Context deploy(WebContainer container, File folder, String contextPath, boolean fastDeploy) throws Exception {
        Context context = container.createContext(folder, contextPath);
        context.getWebModuleDeployer().setFastDeploy(fastDeploy);
        context.getWebModuleDeployer().setKeepGenerated(true);
        try {
            License.validate();
        } catch (Exception e) {
            System.out.println("Refused: " + e);
        }
        deployAxisWebServices(context);
        container.deploy(context);
        return context;
    }

    /** JAXRPCServletContainerInitializer's steps after the licence check, with the Axis setting on. */
    private static void deployAxisWebServices(Context context) throws Exception {
        WebModuleDeployer webModuleDeployer = context.getWebModuleDeployer();
        DeploymentConfiguration.writeJeusWebservicesDD(webModuleDeployer);
        Map<String, String> serviceEndpointInterfaceMap = new HashMap<String, String>();
        WebservicesType webservicesDD = (WebservicesType) new WebservicesDeploymentDescriptorFile("WEB-INF").getDeploymentDescriptor(webModuleDeployer.getDeploymentRootArchive());
        for (WebserviceDescriptionType desc : webservicesDD.getWebserviceDescription()) {
            for (PortComponentType portComp : desc.getPortComponent()) {
                String servletName = portComp.getServiceImplBean().getServletLink().getValue();
                ServletDescriptor descInWebxml = context.getWebAppDesc().getServletDescriptor(servletName);
                serviceEndpointInterfaceMap.put(servletName, descInWebxml.getServletClass());
                descInWebxml.setServletClass("jeus.webservices.server.http.WebservicesServlet");
                ((ServletWrapper) context.getServletByName(servletName)).updateClassName(descInWebxml.getServletClass());
            }
        }
        context.setAttribute("jeus.webservices.jaxrpc.axis.serviceEndpointInterfaceMap", serviceEndpointInterfaceMap);
        ServiceGenerator serviceGenerator = new ServiceGenerator(context.getDeployer(), webModuleDeployer.getDeploymentRootArchive(),
                context.getContextLoader(), 1, webModuleDeployer.isFastDeploy(), webModuleDeployer.isKeepGenerated(), context, null);
        serviceGenerator.getGenContext().setWebStdDD(context.getWebAppDesc().getWebApp());
        serviceGenerator.generate(webservicesDD);
        context.setAttribute("jeus.ws.pair", serviceGenerator.getGenContext().getWebservicesDDPair());
        context.addListener(new TieListener());
    }

    /** WebservicesContextListener's steps: one tie per endpoint URL, destroyed with the context. */
    private static class TieListener implements ServletContextListener {

        public void contextInitialized(ServletContextEvent sce) {
            ServletContext servletContext = sce.getServletContext();
            WebservicesPair pair = (WebservicesPair) servletContext.getAttribute("jeus.ws.pair");
            try {
                for (String endpointUrl : pair.getEndpoints()) {
                    String tieClassName = pair.getServiceByEndpointURL(endpointUrl).getTieClass();
                    Constructor<?> constructor = Thread.currentThread().getContextClassLoader().loadClass(tieClassName)
                            .getConstructor(ServletContext.class, String.class);
                    WebEndpointTie tie = (WebEndpointTie) constructor.newInstance(servletContext,
                            pair.getServiceByEndpointURL(endpointUrl).getPortComponentName());
                    String url = servletContext.getContextPath() + endpointUrl;
                    tie.init(url);
                    WebEndpointRegistry.getRegistry().register(url, tie);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }

        public void contextDestroyed(ServletContextEvent sce) {
            for (WebEndpointTie tie : WebEndpointRegistry.getRegistry().getTiesByUrlPrefix(sce.getServletContext().getContextPath() + "/")) {
                tie.destroy();
                WebEndpointRegistry.getRegistry().unregister(tie.getUrl());
            }
        }
    }
}
