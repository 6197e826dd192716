/*
 * Feature bean for @AsyncWebService; it holds no settings, only its fixed id and an enabled flag.
 */
package jeus.webservices.jaxws.api;

import com.sun.xml.ws.api.FeatureConstructor;

import javax.xml.ws.WebServiceFeature;

public class AsyncWebServiceFeature extends WebServiceFeature {
	
	public static final String ID = "http://www.tmaxsoft.com/xml/ns/jeus/webservices/jaxws/api/asyncwebservice";

	/**
	 * The runtime builds the bean through this no-argument constructor, so it always starts
	 * enabled.
	 */
	@FeatureConstructor
	public AsyncWebServiceFeature() {
		this.enabled = true;
	}

	@Override
    public String getID() {
        return ID;
    }
}
