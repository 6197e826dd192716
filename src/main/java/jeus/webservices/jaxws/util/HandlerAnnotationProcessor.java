package jeus.webservices.jaxws.util;

/**
 * Helpers for the handler chains of the endpoints.
 */
public class HandlerAnnotationProcessor {

	/**
	 * Replaces every occurrence of a text, e.g. one namespace URI by another in a handler file.
	 */
	public static String replace(String text, String target, String replacement) {
		return text.replace(target, replacement);
	}
}
