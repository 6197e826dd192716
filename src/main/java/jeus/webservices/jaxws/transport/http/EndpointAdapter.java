package jeus.webservices.jaxws.transport.http;

import com.sun.xml.ws.api.server.PortAddressResolver;
import com.sun.xml.ws.api.server.SDDocument;
import com.sun.xml.ws.api.server.WSEndpoint;
import com.sun.xml.ws.transport.http.WSHTTPConnection;
import com.sun.xml.ws.transport.http.servlet.ServletAdapter;
import com.sun.xml.ws.transport.http.servlet.ServletAdapterList;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jeus.webservices.jaxws.api.JMSWebServiceFeature;
import jeus.webservices.jaxws.transport.jms.server.JMSAdapter;
import jeus.webservices.jaxws.transport.jms.server.JMSPortAddressResolver;

/**
 * The adapter of one endpoint: it serves the endpoint over HTTP and, when the endpoint has the JMS
 * feature, over JMS through its JMS adapter.
 */
public class EndpointAdapter extends ServletAdapter {

	public final String name;

	private final JMSAdapter jmsAdapter;

	protected EndpointAdapter(String name, String urlPattern, WSEndpoint<?> endpoint, ServletAdapterList owner) {
		super(name, urlPattern, endpoint, owner);
		this.name = name;
		JMSWebServiceFeature jmsWebServiceFeature = endpoint.getBinding().getFeature(JMSWebServiceFeature.class);
		jmsAdapter = (jmsWebServiceFeature != null && jmsWebServiceFeature.isEnabled()) ? new JMSAdapter(this, jmsWebServiceFeature) : null;
	}

	/**
	 * Null when the endpoint is not served over JMS.
	 */
	public JMSAdapter getJMSAdapter() {
		return jmsAdapter;
	}

	@Override
	protected WSHTTPConnection createConnection(ServletContext context, HttpServletRequest request, HttpServletResponse response) {
		return new WSHTTPConnectionImpl(this, context, request, response);
	}

	/**
	 * Serves the request over the connection of createConnection, which ServletAdapter's own
	 * invokeAsync does not call; the callback follows the answer.
	 */
	@Override
	public void invokeAsync(ServletContext context, HttpServletRequest request, HttpServletResponse response, CompletionCallback callback) throws IOException {
		try {
			handle(context, request, response);
		} finally {
			callback.onCompletion();
		}
	}

	/**
	 * The WSDL of an endpoint served over JMS carries the jms: address of its JMS ports.
	 */
	@Override
	public void publishWSDL(WSHTTPConnection connection) throws IOException {
		SDDocument document = wsdls.get(connection.getQueryString());
		if (jmsAdapter == null || document == null) {
			super.publishWSDL(connection);
			return;
		}
		connection.getInput().close();
		connection.setStatus(HttpURLConnection.HTTP_OK);
		connection.setContentTypeResponseHeader("text/xml;charset=utf-8");
		OutputStream out = connection.getOutput();
		PortAddressResolver portAddressResolver = getPortAddressResolver(connection.getBaseAddress());
		new JMSPortAddressResolver(getEndpoint()).resolve(document, portAddressResolver, getDocumentAddressResolver(portAddressResolver), out);
		out.close();
	}
}
