/*
 * Creates a web-service stub generator for an EJB module. The constructor passes the deployer's
 * class loader, service-ref pairs and deployment root archive to the parent, keeps the deployer
 * and client-view archive, and logs the pairs and loader. init then sets the root and class
 * directories from the source path.
 */
package jeus.webservices.deploy.client;

import java.io.File;
import java.util.List;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.util.logging.JeusLogger;
import jeus.util.message.JeusMessage_Webservices;

public class EJBContainerWSStubGenerator extends WSStubGenerator {
	private EJBModuleDeployer ejbModuleDeployer;
	private FileArchive clientViewHome;
	
	protected boolean fastDeploy = false;
	protected final static JeusLogger logger = (JeusLogger) JeusLogger.getLogger("jeus.webservices");

	public EJBContainerWSStubGenerator(EJBModuleDeployer ejbModuleDeployer, List pairs, FileArchive clientViewHome) {
		super(ejbModuleDeployer.getClassLoader(), pairs, ejbModuleDeployer.getDeploymentRootArchive());

		this.ejbModuleDeployer = ejbModuleDeployer;
		this.clientViewHome = clientViewHome;
		
		// Each message is built only when its level is enabled. classLoader is the inherited
		// field, read after super has run.
		if (logger.isLoggable(JeusMessage_Webservices._0570_LEVEL)) {
			logger.log(JeusMessage_Webservices._0570_LEVEL, JeusMessage_Webservices._0570);
		}
		
		if (logger.isLoggable(JeusMessage_Webservices._0571_LEVEL)) {
			logger.log(JeusMessage_Webservices._0571_LEVEL, JeusMessage_Webservices._0571, pairs);
		}
		if (logger.isLoggable(JeusMessage_Webservices._0572_LEVEL)) {
			logger.log(JeusMessage_Webservices._0572_LEVEL, JeusMessage_Webservices._0572, classLoader);
		}
		if (logger.isLoggable(JeusMessage_Webservices._0573_LEVEL)) {
			logger.log(JeusMessage_Webservices._0573_LEVEL, JeusMessage_Webservices._0573);
		}
	}

	protected void init() throws Exception {
		// A path ending in .jar gives its parent directory as root, for example /d/m.jar gives /d.
		// Any other path is used as is, and unlike the application client generator, isJarMode is
		// left unchanged.
		if (sourcePath.endsWith(".jar")) {
			rootDir = sourcePath.substring(0, sourcePath.lastIndexOf(File.separator));
		} else {
			// expanded ear
			rootDir = sourcePath;
		}

		// In both cases the class directory equals the root directory.
		classDir = rootDir;
	}

}
