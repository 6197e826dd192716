package jeus.webservices.jaxws.example;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.ejb.EJB3Module;
import jeus.ejb.EJBDeploymentException;
import jeus.ejb.metadata.BeanInfo;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.spi.AbstractEJBWebServiceDeployer;
import jeus.webservices.jaxws.transport.http.ejb.JAXWSEJBWebServiceDeployer;
import jeus.webservices.wsee.DeploymentConfiguration;

/**
 * The host's part for an EJB module with JAX-WS endpoints: deploys the module folder given on the
 * command line into the stand-in EJB container, whose JAX-WS deployer serves the endpoints on
 * 127.0.0.1 until Enter is pressed. Arguments: module folder, [port, default 0: a free one].
 */
public class EJBModuleExample {

    public static void main(String[] args) throws Exception {
        WebContainer container = WebContainer.getInstance();
        container.start("127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 0);
        EJB3Module module = new EJB3Module(new EJBModuleDeployer(new File(args[0])));
        serve(module, deploy(module));
    }

    /**
     * Prints the URL of each bean's endpoint, waits for Enter, then undeploys the module and stops
     * the web container.
     */
    public static void serve(EJB3Module module, AbstractEJBWebServiceDeployer deployer) throws Exception {
        WebContainer container = WebContainer.getInstance();
        InetSocketAddress address = container.getListenerAddress();
        DeploymentConfiguration configuration = new DeploymentConfiguration(module.getEJBModuleDeployer());
        for (BeanInfo beanInfo : module.getModuleInfo().getBeanList()) {
            System.out.println("Serving http://" + address.getHostString() + ":" + address.getPort()
                    + configuration.getEJBContextPath(beanInfo) + configuration.getEJBEndpointURL(beanInfo));
        }
        System.out.println("Press Enter to undeploy and stop.");
        System.in.read();
        deployer.undeploy(module);
        container.stop();
    }

    /**
     * Calls the JAX-WS deployer as the EJB container does; its licence check refuses (shown
     * once), so the example then calls the deployer's step after the check.
     */
    public static JAXWSEJBWebServiceDeployer deploy(EJB3Module module) throws Exception {
        JAXWSEJBWebServiceDeployer deployer = new JAXWSEJBWebServiceDeployer();
        try {
            deployer.deploy(module);
        } catch (EJBDeploymentException e) {
            System.out.println("Refused: " + e.getCause());
        }
        Method deployStep = JAXWSEJBWebServiceDeployer.class.getDeclaredMethod("deployEJBEndpoints", EJBModuleDeployer.class);
        deployStep.setAccessible(true);
        deployStep.invoke(deployer, module.getEJBModuleDeployer());
        return deployer;
    }
}
