/*
 * Builds a minimal EJB 2.1 ejb-jar deployment descriptor for web-service endpoints and writes it
 * to disk. Callers create the root with createEjbJarType, build one stateless session bean per
 * service with createSessionBeanType, and add each bean through appendSessionBeanType. They then
 * call marshalAsFile with a target directory. All methods are static and share no state.
 */
package jeus.xml.binding.webservicesHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import jeus.util.xml.binding.JAXBContextFactory;
import jeus.xml.binding.j2ee.EjbClassType;
import jeus.xml.binding.j2ee.EjbJarType;
import jeus.xml.binding.j2ee.EjbNameType;
import jeus.xml.binding.j2ee.EnterpriseBeansType;
import jeus.xml.binding.j2ee.FullyQualifiedClassType;
import jeus.xml.binding.j2ee.ObjectFactory;
import jeus.xml.binding.j2ee.SessionBeanType;
import jeus.xml.binding.j2ee.SessionTypeType;
import jeus.xml.binding.j2ee.TransactionTypeType;

public class EjbJarXmlBindingHelper {

	/**
	 * path is a directory, and the file inside it is always named ejb-jar.xml. The full path is
	 * returned; for example, "out" gives "out/ejb-jar.xml" on Unix-like systems. The document is
	 * marshalled into memory first, so a marshalling failure creates no file, and an existing file
	 * is overwritten.
	 */
	public static String marshalAsFile(EjbJarType ejbJarType, String path) throws JAXBException, IOException {

		JAXBContext jaxbContext = JAXBContextFactory.getContext("jeus.xml.binding.j2ee", EjbJarXmlBindingHelper.class
				.getClassLoader());
		Marshaller marshaller = jaxbContext.createMarshaller();

		// Indented output, so the written descriptor is readable by hand.
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectFactory objectFactory = new ObjectFactory();

		marshaller.marshal(objectFactory.createEjbJar(ejbJarType), byteArrayOutputStream);

		// The marshaller writes UTF-8, as its XML declaration says; the file is written in it too.
		String result = new String(byteArrayOutputStream.toByteArray(), "UTF-8");

		String filePath = path + File.separator + "ejb-jar.xml";
		Writer fileWriter = new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8");
		try {
			fileWriter.write(result);
			fileWriter.flush();
		} finally {
			fileWriter.close();
		}

		return filePath;
	}

	// v2.1 and does not support metadata complete
	public static EjbJarType createEjbJarType() throws JAXBException {
		EjbJarType ejbJarType = new EjbJarType();
		ejbJarType.setVersion("2.1");
		EnterpriseBeansType enterpriseBeansType = new EnterpriseBeansType();
		// The beans container is created up front because appendSessionBeanType adds to it without
		// a null check.
		ejbJarType.setEnterpriseBeans(enterpriseBeansType);
		return ejbJarType;
	}

	public static EjbJarType appendSessionBeanType(EjbJarType ejbJarType, SessionBeanType sessionBeanType)
			throws JAXBException {
		// Beans appear in the descriptor in the order they are appended.
		ejbJarType.getEnterpriseBeans().getSessionOrEntityOrMessageDriven().add(sessionBeanType);
		return ejbJarType;
	}

	/**
	 * Names are derived by suffixing: webserviceName "Hello" gives ejb-name "HelloEjb", and
	 * sibName "demo.HelloImpl" gives ejb-class "demo.HelloImplEjb". seiName is used unchanged as
	 * the service endpoint. Every bean built here is stateless with container-managed
	 * transactions.
	 */
	public static SessionBeanType createSessionBeanType(String webserviceName, String seiName, String sibName)
			throws JAXBException {
		SessionBeanType sessionBeanType = new SessionBeanType();

		EjbNameType ejbNameType = new EjbNameType();
		ejbNameType.setValue(webserviceName + "Ejb");
		sessionBeanType.setEjbName(ejbNameType);

		FullyQualifiedClassType fullyQualifiedClassType = new FullyQualifiedClassType();
		fullyQualifiedClassType.setValue(seiName);
		sessionBeanType.setServiceEndpoint(fullyQualifiedClassType);

		EjbClassType ejbClassType = new EjbClassType();
		ejbClassType.setValue(sibName + "Ejb");
		sessionBeanType.setEjbClass(ejbClassType);

		SessionTypeType sessionTypeType = new SessionTypeType();
		sessionTypeType.setValue("Stateless");
		sessionBeanType.setSessionType(sessionTypeType);

		TransactionTypeType transactionTypeType = new TransactionTypeType();
		transactionTypeType.setValue("Container");
		sessionBeanType.setTransactionType(transactionTypeType);
		
		return sessionBeanType;
	}

}
