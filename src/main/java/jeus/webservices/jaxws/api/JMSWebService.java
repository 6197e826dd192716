/*
 * Runtime annotation mapped by feature id to JMSWebServiceFeature; its three elements become that
 * feature's constructor arguments.
 */
package jeus.webservices.jaxws.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.xml.ws.spi.WebServiceFeatureAnnotation;

@Retention(RetentionPolicy.RUNTIME)
@WebServiceFeatureAnnotation(id = JMSWebServiceFeature.ID, bean = JMSWebServiceFeature.class)
public @interface JMSWebService {
	
	/**
	 * Each element defaults to an empty string, not null.
	 */
	String targetService() default "";
	
	String jndiConnectionFactoryName() default "";
	
	String destinationName() default "";
}
