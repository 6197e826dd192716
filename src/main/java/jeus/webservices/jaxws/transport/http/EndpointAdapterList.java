package jeus.webservices.jaxws.transport.http;

import com.sun.xml.ws.api.server.WSEndpoint;
import com.sun.xml.ws.transport.http.HttpAdapterList;
import com.sun.xml.ws.transport.http.servlet.ServletAdapter;
import com.sun.xml.ws.transport.http.servlet.ServletAdapterList;

/**
 * Creates the endpoint adapters of a module. Their owner is a servlet adapter list that holds them
 * all, so that each adapter resolves the addresses of the others when it publishes its WSDL.
 */
public class EndpointAdapterList extends HttpAdapterList<EndpointAdapter> {

	private final ServletAdapterList owner = new ServletAdapterList() {
		@Override
		protected ServletAdapter createHttpAdapter(String name, String urlPattern, WSEndpoint<?> endpoint) {
			return new EndpointAdapter(name, urlPattern, endpoint, this);
		}
	};

	@Override
	protected EndpointAdapter createHttpAdapter(String name, String urlPattern, WSEndpoint<?> endpoint) {
		return (EndpointAdapter) owner.createAdapter(name, urlPattern, endpoint);
	}
}
