package jeus.webservices.jaxws.transport.http.servlet;

import com.sun.xml.ws.util.exception.JAXWSExceptionBase;

/**
 * A failure of the servlet endpoints, with its message from the JAX-WS servlet messages.
 */
public class WSServletException extends JAXWSExceptionBase {

	private static final long serialVersionUID = 1L;

	public WSServletException(String key, Object... args) {
		super(key, args);
	}

	@Override
	public String getDefaultResourceBundleName() {
		return "com.sun.xml.ws.resources.wsservlet";
	}
}
