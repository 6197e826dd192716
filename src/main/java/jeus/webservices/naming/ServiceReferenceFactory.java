package jeus.webservices.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

import jeus.webservices.jaxrpc.client.BasicService;

/**
 * Turns a {@link ServiceReference} into a new instance of its generated service, loaded by the
 * component's class loader. The service is given the port-infos of the reference, and is not
 * stand alone: a component uses neither its handler registry nor its type mapping registry.
 */
public class ServiceReferenceFactory implements ObjectFactory {

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {
		if (!(obj instanceof ServiceReference)) {
			return null;
		}
		ServiceReference reference = (ServiceReference) obj;
		BasicService service = (BasicService) Thread.currentThread().getContextClassLoader().loadClass(reference.getServiceImplClass()).newInstance();
		service.setPortInfoList(reference.getExtDD().getPortInfoList());
		service.setStandalone(false);
		return service;
	}
}
