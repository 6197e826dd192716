/*
 * Builds JEUS web-services client descriptor sections from the standard service-ref entries of
 * EJB, web and application-client descriptors. Each method walks the module's service-refs,
 * creates a port investigator on the first one, feeds every ref to it, and stores the
 * investigator's collected client descriptor in the JEUS extension descriptor. The EJB path uses a
 * fresh EjbPortInvestigator per bean and attaches the result to the jeus-bean with the same
 * ejb-name. The web and application-client paths use one WebPortInvestigator per module and return
 * the built descriptor, or null when the module has no service-refs.
 */
package jeus.webservices.deploy.service;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import jeus.deploy.archivist.AbstractArchive;
import jeus.deploy.io.WebDeploymentDescriptorFile;
import jeus.webservices.descriptor.jeusdd.client.EjbPortInvestigator;
import jeus.webservices.descriptor.jeusdd.client.WebPortInvestigator;
import jeus.xml.binding.j2ee.ApplicationClientType;
import jeus.xml.binding.j2ee.EjbJarType;
import jeus.xml.binding.j2ee.EntityBeanType;
import jeus.xml.binding.j2ee.MessageDrivenBeanType;
import jeus.xml.binding.j2ee.ServiceRefType;
import jeus.xml.binding.j2ee.SessionBeanType;
import jeus.xml.binding.j2ee.WebAppType;
import jeus.xml.binding.jeusDD.ContextType;
import jeus.xml.binding.jeusDD.JeusBeanType;
import jeus.xml.binding.jeusDD.JeusClientDdType;
import jeus.xml.binding.jeusDD.JeusEjbDdType;
import jeus.xml.binding.jeusDD.JeusWebservicesClientDdType;

public class ServiceClientDDInitializer {
    // iterate servicerefList
    // detect whether web service
    // if web service then detect port

    public static void makeJeusWebservicesclientDdFromEjbModule(
        AbstractArchive archive,
        EjbJarType ejbJar,
        JeusEjbDdType ejbExtDD
    ) throws IOException, JAXBException {

        // Beans come as one mixed list of session, entity and message-driven elements; any other
        // element leaves serviceRefs null and is skipped.
        for (Iterator j = ejbJar.getEnterpriseBeans().getSessionOrEntityOrMessageDriven().iterator(); j.hasNext(); ) {
            Object obj = j.next();
            List serviceRefs = null;
            String beanName = null;
            // Reset for each bean so a bean's client descriptor holds only its own refs, never
            // those of earlier beans.
            EjbPortInvestigator investigator = null;

            if (obj instanceof SessionBeanType) {
                SessionBeanType beanDD = (SessionBeanType) obj;
                serviceRefs = beanDD.getServiceRef();
                beanName = beanDD.getEjbName().getValue();
            } else if (obj instanceof EntityBeanType) {
                EntityBeanType beanDD = (EntityBeanType) obj;
                serviceRefs = beanDD.getServiceRef();
                beanName = beanDD.getEjbName().getValue();
            } else if (obj instanceof MessageDrivenBeanType) {
                MessageDrivenBeanType beanDD = (MessageDrivenBeanType) obj;
                serviceRefs = beanDD.getServiceRef();
                beanName = beanDD.getEjbName().getValue();
            }

            if (serviceRefs == null) {
                continue;
            }

            for (Iterator iter = serviceRefs.iterator(); iter.hasNext(); ) {
                ServiceRefType serviceRef = (ServiceRefType) iter.next();
                // Created lazily, so a bean whose service-ref list is empty gets no investigator
                // and its jeus-bean keeps its existing service ref.
                if (investigator == null) {
                    investigator = new EjbPortInvestigator(archive);
                }
                investigator.populateJeusWebservicesClientDd(serviceRef, beanName);
            }

            if (investigator != null) {
                // When no jeus-bean carries this ejb-name, the collected descriptor is dropped.
                JeusBeanType jeusBean = getJeusBeanDD(ejbExtDD, beanName);
                if (jeusBean != null) {
                    jeusBean.setServiceRef(investigator.getJeusWebservicesClientDD());
                }
            }
        }
    }

    /**
     * Reads web.xml from the archive through WebDeploymentDescriptorFile and delegates to the
     * overload that takes the parsed WebAppType.
     */
    public static JeusWebservicesClientDdType makeJeusWebservicesclientDdFromWebModule(
        AbstractArchive archive,
        ContextType webExtDD
    ) throws IOException, JAXBException {

        WebAppType webApp;

        try {
        	webApp = (WebAppType) new WebDeploymentDescriptorFile().getDeploymentDescriptor(archive);
        } catch(JAXBException e) {
        	throw e;
        }
        
        return makeJeusWebservicesclientDdFromWebModule(archive, webApp, webExtDD);
    }

    /**
     * When webExtDD is non-null its service ref is always overwritten, and set to null when the
     * module has no service-refs.
     */
    public static JeusWebservicesClientDdType makeJeusWebservicesclientDdFromWebModule(
    		AbstractArchive archive,
        WebAppType webApp,
        ContextType webExtDD
    ) throws IOException, JAXBException {

        WebPortInvestigator investigator = null;

        for (Iterator j = webApp.getModuleNameOrDescriptionAndDisplayName().iterator();
             j.hasNext(); ) {

            // web-app children are JAXBElements of many kinds; only those whose value is a
            // ServiceRefType are passed to the single module-wide investigator.
            Object obj = ((JAXBElement) j.next()).getValue();

            if (obj instanceof ServiceRefType) {
                ServiceRefType serviceRef = (ServiceRefType) obj;

                if (investigator == null) {
                	investigator = new WebPortInvestigator(archive);
                }
                investigator.populateJeusWebservicesClientDd(serviceRef);
            }
        }

        JeusWebservicesClientDdType jeusWebservicesClientDdType = null;
        if (investigator != null) {
            jeusWebservicesClientDdType = investigator.getJeusWebservicesClientDD();            
        }

        if (webExtDD != null) {
            webExtDD.setServiceRef(jeusWebservicesClientDdType);
        }

        return jeusWebservicesClientDdType;
    }

    public static JeusWebservicesClientDdType makeJeusWebservicesclientDdFromAppModule(
        AbstractArchive archive,
        ApplicationClientType appClient,
        JeusClientDdType appExtDD
    ) throws IOException, JAXBException {

        // Application clients use the same WebPortInvestigator as web modules, not the EJB one.
        WebPortInvestigator investigator = null;

        for (Iterator j = appClient.getServiceRef().iterator(); j.hasNext(); ) {

            Object obj = j.next();

            if (obj instanceof ServiceRefType) {

                ServiceRefType serviceRef = (ServiceRefType) obj;

                if (investigator == null) {
                    investigator = new WebPortInvestigator(archive);
                }

                investigator.populateJeusWebservicesClientDd(serviceRef);
            }
        }

        if (investigator != null) {
            // Returns the value read back from appExtDD; when there were no service-refs, appExtDD
            // is left unchanged and null is returned.
            appExtDD.setServiceRef(investigator.getJeusWebservicesClientDD());
            return appExtDD.getServiceRef();
        } else {
        	return null;
        }
    }

    /**
     * Linear search returning the first jeus-bean whose ejb-name equals beanName, or null when
     * none does.
     */
    private static JeusBeanType getJeusBeanDD(JeusEjbDdType ejbExtDD,
                                       String beanName) {

        List list = ejbExtDD.getBeanlist().getJeusBean();

        for (Iterator i = list.iterator(); i.hasNext(); ) {
            JeusBeanType jeusBean = (JeusBeanType) i.next();

            if (jeusBean.getEjbName().equals(beanName)) {
                return jeusBean;
            }
        }

        return null;
    }
}
