package jeus.webservices.naming;

import com.tmax.axis.EngineConfiguration;
import com.tmax.axis.configuration.EngineConfigurationFactoryFinder;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

import jeus.webservices.jaxrpc.client.BasicService;

/**
 * Turns a {@link ServiceReference} into a new instance of its generated service, loaded by the
 * component's class loader. An Axis service is made with the reference's engine configuration;
 * another service is given the port-infos of the reference, and is not
 * stand alone: a component uses neither its handler registry nor its type mapping registry.
 */
public class ServiceReferenceFactory implements ObjectFactory {

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {
		if (!(obj instanceof ServiceReference)) {
			return null;
		}
		ServiceReference reference = (ServiceReference) obj;
		Class<?> serviceClass = Thread.currentThread().getContextClassLoader().loadClass(reference.getServiceImplClass());
		if (com.tmax.axis.client.Service.class.isAssignableFrom(serviceClass)) {
			// An Axis locator: its engine has a service per port-info, with its WS-Security flows.
			EngineConfiguration config = EngineConfigurationFactoryFinder.newFactory(reference).getClientEngineConfig();
			return serviceClass.getConstructor(EngineConfiguration.class).newInstance(config);
		}
		BasicService service = (BasicService) serviceClass.newInstance();
		service.setPortInfoList(reference.getExtDD().getPortInfoList());
		service.setStandalone(false);
		return service;
	}
}
