/*
 * Feature bean holding a JMS target service, connection factory JNDI name and destination name,
 * all set once in the constructor and only read through getters afterwards.
 */
package jeus.webservices.jaxws.api;

import com.sun.xml.ws.api.FeatureConstructor;

import javax.xml.ws.WebServiceFeature;

public class JMSWebServiceFeature extends WebServiceFeature {

	public static final String ID = "http://www.w3.org/2010/soapjms/";

	private String targetService;

	private String jndiConnectionFactoryName;

	private String destinationName;

	/**
	 * The names listed here match the annotation's elements in parameter order, so the runtime
	 * passes targetService first, jndiConnectionFactoryName second and destinationName third.
	 */
	@FeatureConstructor({ "targetService", "jndiConnectionFactoryName", "destinationName" })
	public JMSWebServiceFeature(String targetService, String jndiConnectionFactoryName, String destinationName) { 
		enabled = true;
		this.targetService = targetService;
		this.jndiConnectionFactoryName = jndiConnectionFactoryName;
		this.destinationName = destinationName;
	}

	@Override
	public String getID() {
		return ID;
	}
	
	public String getTargetService() {
		return targetService;
	}
	
	public String getJndiConnectionFactoryName() {
		return jndiConnectionFactoryName;
	}

	public String getDestinationName() {
		return destinationName;
	}
}
