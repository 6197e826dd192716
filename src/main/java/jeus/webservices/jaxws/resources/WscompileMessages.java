package jeus.webservices.jaxws.resources;

import java.util.ResourceBundle;

/**
 * Messages that the jeus wsgen and wsimport tools add to those of the RI, read from
 * jeus/webservices/jaxws/resources/wscompile.properties.
 */
public class WscompileMessages {
	private static final ResourceBundle bundle = ResourceBundle.getBundle("jeus.webservices.jaxws.resources.wscompile");

	public static String getString(String key) {
		return bundle.getString(key);
	}
}
