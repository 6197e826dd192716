package jeus.webservices.jaxrpc.example;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.ejb.EJB3Module;
import jeus.ejb.EJBDeploymentException;
import jeus.ejb.metadata.BeanInfo;
import jeus.management.j2ee.DeploymentContext;
import jeus.server.Server;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.jaxrpc.deployment.ejb.JAXRPCEJBWebServiceDeployer;
import jeus.webservices.jaxws.example.EJBModuleExample;
import jeus.xml.binding.webservicesHelper.ServiceRefPair;

/**
 * The host's part for an EJB module with JAX-RPC endpoints: deploys the module folder given on
 * the command line into the stand-in EJB container, whose JAX-RPC deployer serves the endpoints
 * on 127.0.0.1 until Enter is pressed; it prints the service-refs of its beans and their client
 * stubs in the client view folder. Arguments: module folder, [port, default 0: a free one].
 */
public class EJBEndpointExample {

    public static void main(String[] args) throws Exception {
        WebContainer container = WebContainer.getInstance();
        container.start("127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 0);
        EJB3Module module = new EJB3Module(new EJBModuleDeployer(new File(args[0])));
        JAXRPCEJBWebServiceDeployer deployer = deploy(module);
        for (BeanInfo beanInfo : module.getModuleInfo().getBeanList()) {
            if (beanInfo.getServiceRefPairs() != null) {
                for (Object pair : beanInfo.getServiceRefPairs()) {
                    System.out.println("Service-ref " + ((ServiceRefPair) pair).getServiceRefName() + " of " + beanInfo.getBeanName());
                }
            }
        }
        try (Stream<Path> files = Files.walk(DeploymentContext.currentContext().getClientViewHome().getFile().toPath())) {
            files.filter(file -> file.toString().endsWith("_Stub.class") || file.toString().endsWith("_Impl.class")).sorted()
                    .forEach(file -> System.out.println("Client stub: " + file));
        }
        EJBModuleExample.serve(module, deployer);
    }

    /**
     * Calls the JAX-RPC deployer as the EJB container does in a running server; the licence check
     * of deploy refuses (shown once), so the example then calls deploy's steps after the check.
     */
    public static JAXRPCEJBWebServiceDeployer deploy(EJB3Module module) throws Exception {
        Server.boot();
        // The host enters the deployment's context: the client stubs of the beans' service-refs go into its client view folder.
        new DeploymentContext(new FileArchive(new File(module.getEJBModuleDeployer().getGenerationDirectory(), "classes"))).enter();
        JAXRPCEJBWebServiceDeployer deployer = new JAXRPCEJBWebServiceDeployer();
        deployer.prepareServiceDescriptor(module);
        deployer.prepareServiceRefs(module);
        try {
            deployer.deploy(module);
        } catch (EJBDeploymentException e) {
            System.out.println("Refused: " + e.getCause());
        }
        for (String step : new String[] { "distrubuteWebAppUsingDD", "deployEJBEndpoint" }) {
            Method method = JAXRPCEJBWebServiceDeployer.class.getDeclaredMethod(step, EJB3Module.class);
            method.setAccessible(true);
            method.invoke(deployer, module);
        }
        return deployer;
    }
}
