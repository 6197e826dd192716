/*
 * Runtime annotation that the JAX-WS runtime maps, through its feature id, to an
 * AsyncWebServiceFeature bean.
 */
package jeus.webservices.jaxws.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.xml.ws.spi.WebServiceFeatureAnnotation;

@Retention(RetentionPolicy.RUNTIME)
@WebServiceFeatureAnnotation(id = AsyncWebServiceFeature.ID, bean = AsyncWebServiceFeature.class)
public @interface AsyncWebService {

	/**
	 * Defaults to 60 * 1000, that is 60000.
	 */
	int timeout() default 60 * 1000;
}
