/*
 * A DDInitializer that generates a JEUS web services descriptor for a web or EJB module that ships
 * webservices.xml but no jeus-webservices-dd.xml. detectModuleType picks the module type and its
 * descriptor directory, and each public entry point calls it first. The expected order is
 * doesAllJEUSDDExist, which sets serviceDdExist, then initJeusDescriptor, which builds a
 * descriptor only when that flag is false, then writeDescriptor, which marshals it. With a
 * ModuleDeployer the output goes to a "__ws" generation directory; with the default constructor,
 * setSourceArchive supplies the archive and module name and output goes back into the source
 * archive.
 */
package jeus.webservices.deploy.service;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBException;

import jeus.deploy.archivist.AbstractArchive;
import jeus.deploy.archivist.FileArchiveFactory;
import jeus.deploy.deployer.ModuleDeployer;
import jeus.deploy.io.WebservicesDeploymentDescriptorFile;
import jeus.deploy.io.runtime.WebservicesRuntimeDDFile;
import jeus.tool.ddinit.DDInitializer;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.j2ee.WebservicesType;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.PortType;
import jeus.xml.binding.jeusDD.ServiceType;

import org.xml.sax.SAXException;

public class ServiceDdInitializer implements DDInitializer {

    /**
     * Appended to the module name to form the EJB web service context path.
     */
    private static final String EJB_WEBSERVICE_CONTEXT_SUFFIX = "_ws";

    private static final int WEB_MODULE_TYPE = 1;
    private static final int EJB_MODULE_TYPE = 2;

    private String moduleName;
    private AbstractArchive sourceArchive = null;
    private AbstractArchive genDirArchive = null;
    private String infDir = null;

    /**
     * Set only by doesAllJEUSDDExist; while false, initJeusDescriptor builds a new descriptor.
     */
    private boolean serviceDdExist = false;
    /**
     * Stays 0 when neither ejb-jar.xml nor web.xml is found, making makeJeusWebservicesDd return
     * null.
     */
    private int moduleType = 0;

    public ServiceDdInitializer() {
    }

    public ServiceDdInitializer(ModuleDeployer moduleDeployer) throws IOException {
        this.moduleName = moduleDeployer.getModuleName();
        this.sourceArchive = moduleDeployer.getDeploymentRootArchive();
        // Generated descriptors go into a "__ws" subdirectory of the deployer's generation
        // directory, given with a trailing separator.
        this.genDirArchive = FileArchiveFactory.createArchiveStatic(
                moduleDeployer.getGenerationDirectoryArchive().getArchiveUri() + File.separator + "__ws" + File.separator);
    }

    /**
     * True when the module has no webservices.xml, so nothing needs generating, or already has
     * jeus-webservices-dd.xml in the same directory.
     */
    public boolean doesAllJEUSDDExist() throws IOException, JAXBException {
        detectModuleType();
        if (sourceArchive.contains(infDir + "/" + "webservices.xml")) { // use webservices
            serviceDdExist = sourceArchive.contains(infDir + "/" + "jeus-webservices-dd.xml");
        } else {
            serviceDdExist = true; // do not need to create dd
        }
        return serviceDdExist;
    }

    private void detectModuleType() throws IOException {
        // infDir doubles as the "already detected" flag, so detection runs once; ejb-jar.xml is
        // checked first, so a module with both descriptors is treated as EJB.
        if (infDir == null) {
            if (sourceArchive.contains("META-INF/ejb-jar.xml")) {
                moduleType = EJB_MODULE_TYPE;
                infDir = "META-INF";
            } else if (sourceArchive.contains("WEB-INF/web.xml")) {
                moduleType = WEB_MODULE_TYPE;
                infDir = "WEB-INF";
            }
        }
    }

    public Object[] initJeusDescriptor() throws JAXBException, IOException {

        detectModuleType();

        List descriptors = new ArrayList();
        // makeJeusWebservicesDd may return null for an unknown module type; that null still enters
        // the array and is skipped by writeDescriptor's instanceof test.
        if (!serviceDdExist) {
            descriptors.add(makeJeusWebservicesDd());
        }

        return descriptors.toArray();
    }

    private JeusWebservicesDdType makeJeusWebservicesDd() throws IOException, JAXBException {
        switch(moduleType) {
        case WEB_MODULE_TYPE:
            return makeJeusWebservicesDdFromWebModule();
        case EJB_MODULE_TYPE:
            return makeJeusWebservicesDdFromEjbModule();
        default:
            // cannot make jeus-webservices-dd
            return null;
        }
    }

    /**
     * Takes the first archive entry whose full name starts with "jeus-web-dd" and returns the text
     * between that prefix and ".xml": for "jeus-web-dd_shop.xml", idx is 11 and indexOf gives 16,
     * so the result is "_shop"; returns null when no entry matches or it doesn't end in ".xml".
     */
    private String getJeusWebDDModuleName() {
        String jeusWebDdEntry = null;
        Enumeration entries = sourceArchive.entries();
        while (entries.hasMoreElements()) {
            String entry = (String) entries.nextElement();
            if (entry.startsWith("jeus-web-dd")) {
                jeusWebDdEntry = entry;
                break;
            }
        }
        String moduleName = null;
        if (jeusWebDdEntry != null && jeusWebDdEntry.endsWith(".xml")) {
            final int idx = "jeus-web-dd".length();
            moduleName = jeusWebDdEntry
                    .substring(idx, jeusWebDdEntry.indexOf(".xml", idx));
        }
        return moduleName;
    }

    private JeusWebservicesDdType makeJeusWebservicesDdFromWebModule() throws IOException, JAXBException {
        getJeusWebDDModuleName();

        ObjectFactory factory = new ObjectFactory();
        JeusWebservicesDdType jeusWebservicesDd = factory.createJeusWebservicesDdType();

        // Parses webservices.xml from infDir in the source archive.
        WebservicesType webservices = (WebservicesType) new WebservicesDeploymentDescriptorFile(infDir)
                .getDeploymentDescriptor(this.sourceArchive);

        // service setting
        List jeusWebServices = jeusWebservicesDd.getService();
        // Each webservice-description becomes one JEUS service with the same name and one port per
        // port-component; only the port-component name is copied.
        for(Iterator iter = webservices.getWebserviceDescription().iterator(); iter.hasNext(); ) {
            ServiceType jeusWebService = factory.createServiceType();

            WebserviceDescriptionType webserviceDescription = (WebserviceDescriptionType) iter.next();
            jeusWebService.setWebserviceDescriptionName(webserviceDescription.getWebserviceDescriptionName().getValue());
            // port setting
            for(Iterator iterator = webserviceDescription.getPortComponent().iterator(); iterator.hasNext(); ) {
                PortComponentType portComponent = (PortComponentType) iterator.next();
                PortType jeusPortType = factory.createPortType();
                jeusPortType.setPortComponentName(portComponent.getPortComponentName().getValue());
                jeusWebService.getPort().add(jeusPortType);

                portComponent.getServiceImplBean().getServletLink();
            }
            jeusWebServices.add(jeusWebService);
        }
        return jeusWebservicesDd;
    }

    private JeusWebservicesDdType makeJeusWebservicesDdFromEjbModule() throws IOException, JAXBException {
        ObjectFactory factory = new ObjectFactory();
        JeusWebservicesDdType jeusWebservicesDd = factory.createJeusWebservicesDdType();

        // For module "bank" the context path becomes "bank_ws".
        String contextName = moduleName + EJB_WEBSERVICE_CONTEXT_SUFFIX;
        jeusWebservicesDd.setEjbContextPath(contextName);

        WebservicesType webservices = (WebservicesType) new WebservicesDeploymentDescriptorFile(infDir)
                .getDeploymentDescriptor(this.sourceArchive);
        // service setting
        List jeusWebServices = jeusWebservicesDd.getService();
        for(Iterator iter = webservices.getWebserviceDescription().iterator(); iter.hasNext(); ) {
            ServiceType jeusWebService = factory.createServiceType();

            WebserviceDescriptionType webserviceDescription = (WebserviceDescriptionType) iter.next();
            jeusWebService.setWebserviceDescriptionName(webserviceDescription.getWebserviceDescriptionName().getValue());
            // port setting
            for(Iterator iterator = webserviceDescription.getPortComponent().iterator(); iterator.hasNext(); ) {
                PortComponentType portComponent = (PortComponentType) iterator.next();
                PortType jeusPortType = factory.createPortType();
                jeusPortType.setPortComponentName(portComponent.getPortComponentName().getValue());
                jeusWebService.getPort().add(jeusPortType);

                // The endpoint URL is the ejb-link with a leading slash, so "BankBean" becomes
                // "/BankBean".
                jeusPortType.setEjbEndpointUrl("/" + portComponent.getServiceImplBean().getEjbLink().getValue());
            }
            jeusWebServices.add(jeusWebService);
        }
        return jeusWebservicesDd;
    }

    public void writeDescriptor(Object[] j2eeDescs, Object[] jeusDescs)
            throws JAXBException, IOException, SAXException {

        detectModuleType();

        ObjectFactory fac = new ObjectFactory();
        // Only JeusWebservicesDdType entries are written; others, including a null from an
        // undetected module type, are skipped.
        for (int i = 0; i < jeusDescs.length; i++) {
            Object jeusDesc = jeusDescs[i];
            if (jeusDesc instanceof JeusWebservicesDdType) {
                // genDirArchive is non-null only after the ModuleDeployer constructor, in which
                // case the descriptor file is built with a null directory instead of infDir.
                if (genDirArchive != null) {
                    new WebservicesRuntimeDDFile(null)
                            .marshalDescriptor(
                                    fac.createJeusWebservicesDd((JeusWebservicesDdType) jeusDesc
                                    ), genDirArchive);
                } else {
                    new WebservicesRuntimeDDFile(infDir)
                            .marshalDescriptor(
                                    fac.createJeusWebservicesDd((JeusWebservicesDdType) jeusDesc
                                    ), sourceArchive);
                }
            }
        }
    }

    public void setSourceArchive(AbstractArchive archive) {
        this.sourceArchive = archive;
        // Without a deployer, the module is named after its archive: "bank.jar" or folder "bank".
        if (moduleName == null) {
            // Only a trailing ".jar" or ".war" is removed, so a name such as "bank.ear" stays
            // whole.
            moduleName = new File(archive.getArchiveUri()).getName().replaceFirst("\\.[jw]ar$", "");
        }
    }

}
