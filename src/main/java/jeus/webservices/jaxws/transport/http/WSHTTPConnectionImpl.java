package jeus.webservices.jaxws.transport.http;

import com.sun.istack.NotNull;
import com.sun.xml.ws.transport.http.servlet.ServletAdapter;
import com.sun.xml.ws.transport.http.servlet.ServletConnectionImpl;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The HTTP connection of one request to a servlet endpoint.
 */
public class WSHTTPConnectionImpl extends ServletConnectionImpl {

	public WSHTTPConnectionImpl(ServletAdapter adapter, ServletContext context, HttpServletRequest request, HttpServletResponse response) {
		super(adapter, context, request, response);
	}

	/**
	 * scheme://host:port followed by the context path of the request, e.g.
	 * "http://127.0.0.1:8088/app".
	 */
	public static @NotNull String getBaseAddress(HttpServletRequest request) {
		return request.getScheme() + "://" + request.getServerName() + ':' + request.getServerPort() + request.getContextPath();
	}
}
