package jeus.webservices.descriptor.jeusdd.client;

import java.io.IOException;

import javax.xml.bind.JAXBException;

import jeus.deploy.archivist.AbstractArchive;
import jeus.xml.binding.j2ee.ServiceRefType;

/**
 * The service-clients of one bean of an EJB module: its service-refs are investigated as those
 * of a web module, against the EJB module archive.
 */
public class EjbPortInvestigator extends WebPortInvestigator {

	public EjbPortInvestigator(AbstractArchive archive) {
		super(archive);
	}

	public void populateJeusWebservicesClientDd(ServiceRefType serviceRef, String ejbName) throws IOException, JAXBException {
		populateJeusWebservicesClientDd(serviceRef);
	}
}
