/*
 * Builds a temporary module folder holding a descriptor with one service-ref, a copy of axis-web's
 * WSDL with its placeholder address replaced, and the mapping file. It then creates the EJB or
 * application-client deployer on that folder and runs the matching stub generator on the ref.
 * assertGenerated checks that the class recorded as the ref's service implementation is an Axis
 * Service subclass, and that the module's class loader also finds the generated binding stub.
 */
package jeus.webservices.deploy.client;

import static org.junit.Assert.assertTrue;

import com.tmax.axis.client.Service;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import jeus.deploy.deployer.AppClientModuleDeployer;
import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.deploy.deployer.ModuleDeployer;
import jeus.xml.binding.j2ee.ServiceRefType;
import jeus.xml.binding.webservicesHelper.ServiceRefPair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The EJB and application-client generators, run as the server's deployers run them, on axis-web's WSDL and mapping file. */
public class WSStubGeneratorTest {

    /**
     * Each test gets a fresh folder, so module() can create "module/META-INF" once per test.
     */
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /** A module folder with the descriptor (its service-ref at "REF"), the WSDL and the mapping file in META-INF. */
    private File module(String descriptor, String xml) throws Exception {
        File metaInf = temporaryFolder.newFolder("module", "META-INF");
        File web = new File(getClass().getResource("/axis-web/WEB-INF").toURI());
        String wsdl = new String(Files.readAllBytes(new File(web, "wsdl/Calc.wsdl").toPath()), "UTF-8");
        // No call is made to the endpoint here, so the address only has to be a well-formed URL.
        Files.write(new File(metaInf, "Calc.wsdl").toPath(), wsdl.replace("REPLACE_WITH_ACTUAL_URL", "http://127.0.0.1:1/calc").getBytes("UTF-8"));
        Files.copy(new File(web, "mapping.xml").toPath(), new File(metaInf, "mapping.xml").toPath());
        // "REF" in the descriptor template becomes the whole service-ref element, whose wsdl-file
        // and jaxrpc-mapping-file paths name the two files just written to META-INF.
        Files.write(new File(metaInf, descriptor).toPath(), xml.replace("REF", "<service-ref><service-ref-name>service/Calc</service-ref-name><service-interface>javax.xml.rpc.Service"
                + "</service-interface><wsdl-file>META-INF/Calc.wsdl</wsdl-file><jaxrpc-mapping-file>META-INF/mapping.xml</jaxrpc-mapping-file></service-ref>").getBytes("UTF-8"));
        // The deployers take the module root, which is the parent of META-INF.
        return metaInf.getParentFile();
    }

    /** The service-ref's service class is the generated locator, which the module's loader finds with the stub. */
    private static void assertGenerated(ModuleDeployer deployer, ServiceRefPair pair) throws Exception {
        // The locator name is also the assertion message, so a failure shows which class was
        // recorded.
        String locator = pair.getServiceReference().getServiceImplClass();
        // Loading through the deployer's loader shows the generated classes are on the module's
        // class path, not only written to disk.
        assertTrue(locator, Service.class.isAssignableFrom(deployer.getClassLoader().loadClass(locator)));
        deployer.getClassLoader().loadClass("jeus.webservices.server.example.module.CalcBindingStub");
    }

    @Test
    public void ejbModuleServiceRefGetsItsClientClasses() throws Exception {
        // The only bean, Calc, carries the service-ref, so
        // getBeanList().get(0).getServiceRefs().get(0) finds it.
        EJBModuleDeployer deployer = new EJBModuleDeployer(module("ejb-jar.xml", "<ejb-jar xmlns='http://java.sun.com/xml/ns/j2ee' version='2.1'><enterprise-beans><session><ejb-name>Calc"
                + "</ejb-name><ejb-class>jeus.webservices.server.example.module.CalcImpl</ejb-class><session-type>Stateless</session-type>REF</session></enterprise-beans></ejb-jar>"));
        ServiceRefType serviceRef = deployer.getModuleInfo().getBeanList().get(0).getServiceRefs().get(0);
        // The pair has no server client DD (null), so generation works from the standard
        // service-ref alone.
        ServiceRefPair pair = new ServiceRefPair(serviceRef, null);
        new EJBContainerWSStubGenerator(deployer, Collections.singletonList(pair), null).generate(deployer.getGenerationDirectory().getPath(), false, false);
        assertGenerated(deployer, pair);
    }

    @Test
    public void applicationClientServiceRefGetsItsClientClasses() throws Exception {
        // The application-client descriptor holds only the service-ref, which
        // getServiceRef().get(0) then returns.
        AppClientModuleDeployer deployer = new AppClientModuleDeployer(module("application-client.xml", "<application-client xmlns='http://java.sun.com/xml/ns/j2ee' version='1.4'>REF</application-client>"));
        ServiceRefPair pair = new ServiceRefPair(deployer.getApplicationClient().getServiceRef().get(0), null);
        new AppClientWSStubGenerator(deployer, Collections.singletonList(pair)).generate(deployer.getGenerationDirectory().getPath(), false, false);
        assertGenerated(deployer, pair);
    }
}
