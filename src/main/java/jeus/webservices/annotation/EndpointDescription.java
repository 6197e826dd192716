package jeus.webservices.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Where an EJB endpoint is served: the context path of its web application and its URL in that
 * context. The ejb-context-path and ejb-endpoint-url of the server's webservices DD take
 * precedence; an empty value is not set.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EndpointDescription {

	String contextPath() default "";

	String endpointUrl() default "";
}
