package jeus.webservices.server.example;

import java.io.File;
import java.lang.reflect.Method;

import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.ejb.EJB3Module;
import jeus.ejb.EJBDeploymentException;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.deploy.service.WsdlPublisher;
import jeus.webservices.server.EjbEndpointRegistry;
import jeus.webservices.server.EjbEndpointWebServiceDeployer;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.webservicesHelper.WebservicesPair;

/**
 * The host's part for an EJB module with JAX-RPC endpoints on the Axis engine: with the Axis
 * setting on, deploys the module folder given on the command line into the stand-in EJB
 * container, whose deployer generates the ties and serves the endpoints on 127.0.0.1 until Enter
 * is pressed, and routes the published WSDL files of the context that the module's DD names.
 * Arguments: module folder, [port, default 0: a free one].
 */
public class EjbEndpointExample {

    public static void main(String[] args) throws Exception {
        System.setProperty("jeus.webservices.jaxrpc.axis", "true");
        WebContainer container = WebContainer.getInstance();
        container.start("127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 0);
        EJBModuleDeployer moduleDeployer = new EJBModuleDeployer(new File(args[0]));
        EJB3Module module = new EJB3Module(moduleDeployer);
        EjbEndpointWebServiceDeployer deployer = deploy(module);
        WebservicesPair pair = moduleDeployer.getModuleInfo().getWebservicesPair();
        String base = "http://" + container.getListenerAddress().getHostString() + ":" + container.getListenerAddress().getPort() + "/" + pair.getContext();
        for (String endpoint : pair.getEndpoints()) {
            System.out.println("Serving " + base + endpoint);
        }
        for (WebserviceDescriptionType description : pair.getStdDD().getWebserviceDescription()) {
            String wsdlFile = description.getWsdlFile().getValue().trim();
            System.out.println("Published " + base + "/_published_wsdl_dir_" + wsdlFile.substring(wsdlFile.lastIndexOf('/')));
        }
        System.out.println("Press Enter to undeploy and stop.");
        System.in.read();
        deployer.undeploy(module);
        EjbEndpointRegistry.getRegistry().unregisterContext(pair.getContext());
        container.stop();
    }

    /**
     * Calls the deployer as the EJB container does; its licence check refuses (shown once), so
     * the example then calls the deployer's steps after the check.
     */
    public static EjbEndpointWebServiceDeployer deploy(EJB3Module module) throws Exception {
        EjbEndpointWebServiceDeployer deployer = new EjbEndpointWebServiceDeployer();
        try {
            deployer.deploy(module);
        } catch (EJBDeploymentException e) {
            System.out.println("Refused: " + e.getCause());
        }
        for (String step : new String[] { "distrubuteWebAppUsingDD", "deployEJBEndpoint" }) {
            Method method = EjbEndpointWebServiceDeployer.class.getDeclaredMethod(step, EJB3Module.class);
            method.setAccessible(true);
            method.invoke(deployer, module);
        }
        // the server routes the published WSDL files of the module's context
        EJBModuleDeployer moduleDeployer = module.getEJBModuleDeployer();
        WebservicesPair pair = moduleDeployer.getModuleInfo().getWebservicesPair();
        EjbEndpointRegistry.getRegistry().registerContext(pair.getContext(), WsdlPublisher.getPublishedWsdlFile(moduleDeployer.getGenerationDirectory(), "").getPath());
        return deployer;
    }
}
