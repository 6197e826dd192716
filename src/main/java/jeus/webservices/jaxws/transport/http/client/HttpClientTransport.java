/*
 * Extends the JAX-WS HTTP client transport to keep the connection it opens and the status code of
 * the response it reads. openConnection has to run before readResponseCodeAndMessage, because the
 * latter reads the code from the stored connection.
 */
package jeus.webservices.jaxws.transport.http.client;

import com.sun.xml.ws.api.message.Packet;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import javax.xml.ws.WebServiceException;

/**
 * The JAX-WS HTTP client transport, keeping the status code of the response that it reads for
 * {@link HttpResponseProperties}.
 */
public class HttpClientTransport extends com.sun.xml.ws.transport.http.client.HttpClientTransport {

	/**
	 * Package-private so that classes of this package can read it directly; zero until a status
	 * code is set.
	 */
	int statusCode;

	private HttpURLConnection connection;

	public HttpClientTransport(Packet packet, Map<String, List<String>> reqHeaders) {
		super(packet, reqHeaders);
	}

	@Override
	protected HttpURLConnection openConnection(Packet packet) {
		try {
			connection = (HttpURLConnection) packet.endpointAddress.openConnection();
		} catch (IOException e) {
			throw new WebServiceException(e);
		}
		return connection;
	}

	@Override
	protected void readResponseCodeAndMessage() {
		super.readResponseCodeAndMessage();
		try {
			// After the superclass has read the response, the code is read again from the stored
			// connection. It goes through setStatusCode, so both the superclass and the field
			// receive it; an IOException is rethrown as a WebServiceException.
			setStatusCode(connection.getResponseCode());
		} catch (IOException e) {
			throw new WebServiceException(e);
		}
	}

	@Override
	protected void setStatusCode(int statusCode) {
		super.setStatusCode(statusCode);
		this.statusCode = statusCode;
	}
}
