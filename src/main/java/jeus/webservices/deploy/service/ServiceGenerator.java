package jeus.webservices.deploy.service;

import java.util.Iterator;

import jeus.deploy.archivist.AbstractArchive;
import jeus.deploy.deployer.ModuleDeployer;
import jeus.ejb.metadata.ModuleInfo;
import jeus.servlet.engine.Context;
import jeus.webservices.deploy.WebservicesDeploymentException;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.webservicesHelper.WebservicesPair;

/**
 * Provides the server-side classes of a module's web services, as its webservices.xml and the
 * server's webservices DD declare them: for each port component, the tie class that the DD names.
 * On a fast deployment, ties that the module already holds are used as they are.
 */
public class ServiceGenerator {

	private final ServiceGenContext genContext;
	private final boolean fast;

	public ServiceGenerator(ModuleDeployer moduleDeployer, AbstractArchive archive, ClassLoader loader, int mode, boolean fast, boolean keep,
			Context context, ModuleInfo moduleInfo) {
		this.genContext = new ServiceGenContext(moduleDeployer, archive, loader, mode);
		this.fast = fast;
		if (moduleInfo != null) {
			WebservicesPair pair = moduleInfo.getWebservicesPair();
			genContext.setWebservicesDDPair(pair);
		}
	}

	public ServiceGenContext getGenContext() {
		return genContext;
	}

	/**
	 * Checks that the tie of each port component is there; a missing tie is refused, since ties
	 * are generated only by a full deployment.
	 */
	public void generate() {
		WebservicesPair pair = genContext.getWebservicesDDPair();
		for (Iterator i = pair.getStdDD().getWebserviceDescription().iterator(); i.hasNext();) {
			for (Iterator j = ((WebserviceDescriptionType) i.next()).getPortComponent().iterator(); j.hasNext();) {
				String pcName = ((PortComponentType) j.next()).getPortComponentName().getValue();
				String tieClass = pair.getTieClassByPortComponentName(pcName);
				try {
					if (!fast || tieClass == null) {
						throw new ClassNotFoundException(String.valueOf(tieClass));
					}
					genContext.getLoader().loadClass(tieClass);
					genContext.getPortComponent2TieMap().put(pcName, tieClass);
				} catch (ClassNotFoundException e) {
					throw new WebservicesDeploymentException("No generated tie for port component '" + pcName + "'", e);
				}
			}
		}
	}
}
