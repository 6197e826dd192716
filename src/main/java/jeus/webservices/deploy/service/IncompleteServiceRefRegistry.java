/*
 * A singleton registry that holds web service references whose target service is not yet
 * published, and completes them once a matching service appears. register files ServiceRefPairs
 * under a service module path, and registerEnvRoot records where each pair must be written: an
 * archive holding a client runtime descriptor, or a String naming root. publishService records the
 * service's WSDL URL, service QName and port QName, then fills in the service QName and WSDL
 * override for pending pairs of the same module whose port matches, and writes them out.
 * updateServiceRefPair does the reverse lookup, matching one pair against services already
 * published in a given module.
 */
package jeus.webservices.deploy.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import jeus.deploy.archivist.AbstractArchive;
import jeus.deploy.io.runtime.AppClientRuntimeDDFile;
import jeus.webservices.deploy.WebservicesDeploymentException;
import jeus.webservices.deploy.client.ServiceRefDeployer;
import jeus.xml.binding.jeusDD.JeusClientDdType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.ServiceClientType;
import jeus.xml.binding.webservicesHelper.PortComponentRefPair;
import jeus.xml.binding.webservicesHelper.ServiceRefPair;

import org.xml.sax.SAXException;

public class IncompleteServiceRefRegistry {
	/**
	 * Maps a service module path to the List of ServiceRefPairs registered under it; the list is
	 * created on the first register for that path.
	 */
	private Map serviceRefTable = new HashMap();
	/**
	 * Maps each ServiceRefPair to its environment root, either an AbstractArchive whose client
	 * descriptor gets rewritten or a String used as the naming root for binding; lookups rely on
	 * ServiceRefPair's equals and hashCode.
	 */
	private Map envRootTable = new HashMap();
	/**
	 * ServiceInfo records in publish order, scanned linearly by unregister and
	 * updateServiceRefPair.
	 */
	private List publishedServiceList = new ArrayList();

	/**
	 * Holder idiom: the JVM initializes this nested class, and so the single registry, only on the
	 * first call to getRegistry.
	 */
	private static class IncompleteServiceRefRegistryHolder {
		final static IncompleteServiceRefRegistry registry = new IncompleteServiceRefRegistry();
	}

	public static IncompleteServiceRefRegistry getRegistry() {
		return IncompleteServiceRefRegistryHolder.registry;
	}

	private IncompleteServiceRefRegistry() {}

	/**
	 * A pair registered twice is appended twice, not merged.
	 */
	public void register(String serviceModulePath, ServiceRefPair pair) {
		List pairs = (List) serviceRefTable.get(serviceModulePath);

		if (pairs == null) {
			pairs = new ArrayList();
			serviceRefTable.put(serviceModulePath, pairs);
		}

		pairs.add(pair);
	}

	public void unregister(String serviceModulePath) {
		// Removes the ServiceRefPairs registered for the serviceModulePath
		// and the service published by that module.

		serviceRefTable.remove(serviceModulePath);

		// The loop resets service to null on each miss, so after it service is non-null only when
		// a match broke out; only that first matching ServiceInfo is removed.
		Iterator serviceIter = publishedServiceList.iterator();
		ServiceInfo service = null;
		while (serviceIter.hasNext()){
			service = (ServiceInfo) serviceIter.next();
			if (service.archiveUri.equals(serviceModulePath)) {
				break;
			}
			service = null;
		}
		if (service != null) {
			publishedServiceList.remove(service);
		}
	}

	/**
	 * The first root given for a pair wins; later calls for the same pair are ignored.
	 */
	public void registerEnvRoot(ServiceRefPair pair, Object envRoot) {
		Object envRootObject = envRootTable.get(pair);

		if (envRootObject == null) {
			envRootObject = envRoot;
			envRootTable.put(pair, envRootObject);
		}
	}

	/**
	 * Only services published by serviceModulePath are considered, and the break stops at the
	 * first match; the descriptor is rewritten only when the root is an archive, while a String
	 * root is not bound here.
	 */
	public void updateServiceRefPair(ServiceRefPair pair, String serviceModulePath) {
		Iterator i = publishedServiceList.iterator();
		while (i.hasNext()) {
			ServiceInfo info = (ServiceInfo) i.next();
			if (havePort(pair, info, serviceModulePath)) {
				pair.getExtRef().setServiceQname(info.serviceQName);
				pair.getExtRef().setWsdlOverride(info.wsdlUrl);

				Object envRootObject = envRootTable.get(pair);
				if (envRootObject instanceof AbstractArchive) {
					AbstractArchive archive = (AbstractArchive) envRootObject;
					writeClientDd(pair, archive);
				}

				break;
			}
		}
	}

	/**
	 * Returns null, not an empty list, when nothing was registered for the path.
	 */
	public List getPairs(String serviceModulePath) {
		return (List) serviceRefTable.get(serviceModulePath);
	}

	/**
	 * Loads the client runtime descriptor from the archive, copies the pair's service QName and
	 * WSDL override onto each service-client whose service-ref-name equals the pair's, and
	 * marshals the whole descriptor back; IO, JAXB and SAX failures become
	 * WebservicesDeploymentException.
	 */
	private void writeClientDd(ServiceRefPair pair, AbstractArchive archive) {
		try {
		    AppClientRuntimeDDFile dd = new AppClientRuntimeDDFile();
		    JeusClientDdType extDD = (JeusClientDdType) dd.getDeploymentDescriptor(archive);
			Iterator i = extDD.getServiceRef().getServiceClient().iterator();

			while (i.hasNext()) {
				ServiceClientType client = (ServiceClientType) i.next();

				if (client.getServiceRefName().equals(pair.getExtRef().getServiceRefName())) {
					client.setServiceQname(pair.getExtRef().getServiceQname());
					client.setWsdlOverride(pair.getExtRef().getWsdlOverride());
				}
			}
			ObjectFactory fac = new ObjectFactory();
			dd.marshalDescriptor(fac.createJeusClientDd(extDD), archive);
		} catch (IOException e) {
			throw new WebservicesDeploymentException("Fail to overwrite service references in JEUS application client deployment descriptor", e);
		} catch (JAXBException e) {
			throw new WebservicesDeploymentException("Fail to overwrite service references in JEUS application client deployment descriptor", e);
		} catch(SAXException e) {
			throw new WebservicesDeploymentException("Fail to overwrite service references in JEUS application client deployment descriptor", e);
		}
	}

	/**
	 * Does nothing when no root was registered; a non-archive root is cast to String and passed to
	 * ServiceRefDeployer.bindServiceRef with a null third argument.
	 */
	private void completeServiceRef(ServiceRefPair pair) {
		Object envRootObject = envRootTable.get(pair);
		try {
			if (envRootObject != null) {
				if (envRootObject instanceof AbstractArchive) {
					AbstractArchive archive = (AbstractArchive) envRootObject;
					writeClientDd(pair, archive);
				} else
					ServiceRefDeployer.bindServiceRef((String) envRootObject, pair, null);
			}
		}
		catch (JAXBException e) {
			throw new WebservicesDeploymentException("Fail to complete service references in JEUS deployment descriptor", e);
		} catch (NamingException ne) {
			throw new WebservicesDeploymentException("Fail to complete service references in JEUS deployment descriptor", ne);
		}
	}

	public void publishService(String archiveUri, String locationUrl, QName serviceQName, QName portQName) {
		// The published location gets "?wsdl" appended, so "Svc" becomes "Svc?wsdl"; this string
		// is stored and also used as each pair's WSDL override.
		String overridenAddress = locationUrl + "?wsdl";
		ServiceInfo info = new ServiceInfo();
		info.wsdlUrl = overridenAddress;
		info.portQName = portQName;
		info.serviceQName = serviceQName;
		info.archiveUri = archiveUri;
		// Recorded before the pair scan so that later updateServiceRefPair calls can still find
		// this service when no pair is pending yet.
		publishedServiceList.add(info);
		// Complete the ServiceRefPairs registered for this module
		// that depend on this webservice.
		List pairs = getPairs(archiveUri);
		// Only pairs registered under this same archiveUri are examined.
		if (pairs != null) {
			Iterator iterator = pairs.iterator();

			while (iterator.hasNext()) {
				ServiceRefPair pair = (ServiceRefPair) iterator.next();

				// Check if this pair has a dependency to this webservice
				if (havePort(pair, info, null)) {
					pair.getExtRef().setServiceQname(serviceQName);
					pair.getExtRef().setWsdlOverride(overridenAddress);
					completeServiceRef(pair);
				}
			}
		}

	}

	/**
	 * True when any of the pair's port component refs names, as the wsdl-port of its extension
	 * descriptor, the service's port QName, and serviceModulePath is null or equals the service's
	 * archiveUri.
	 */
	private boolean havePort(ServiceRefPair pair, ServiceInfo sInfo, String serviceModulePath) {
		Iterator i2 = pair.getPortComponentRefPairs().iterator();

		while (i2.hasNext()) {
			PortComponentRefPair portPair = (PortComponentRefPair) i2.next();
			QName portQName = sInfo.portQName;

			// Service module path == null means "searching all published webservice"
			// otherwise, search only in the specified web service module
			if ((serviceModulePath == null || serviceModulePath.equals(sInfo.archiveUri))
					&& portQName.equals(portPair.getExtDD().getWsdlPort())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Plain record filled by publishService and read directly by the outer class.
	 */
	private class ServiceInfo {
		String wsdlUrl;
		QName  serviceQName;
		QName  portQName;
		String archiveUri;
	}
}
