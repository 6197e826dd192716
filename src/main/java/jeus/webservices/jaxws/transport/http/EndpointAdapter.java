package jeus.webservices.jaxws.transport.http;

import com.sun.xml.ws.api.server.WSEndpoint;
import com.sun.xml.ws.transport.http.WSHTTPConnection;
import com.sun.xml.ws.transport.http.servlet.ServletAdapter;
import com.sun.xml.ws.transport.http.servlet.ServletAdapterList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jeus.webservices.jaxws.api.JMSWebServiceFeature;
import jeus.webservices.jaxws.transport.jms.server.JMSAdapter;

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
}
