/*
 * Presents a JMS BytesMessage to the JAX-WS HTTP pipeline as if it were an HTTP connection.
 * Request headers come from message properties, the body comes from the message bytes, and the
 * response body and headers are buffered in memory. JMSAdapter creates one instance per request
 * and the endpoint sets its status, headers and output. JMSWSTask then copies that buffered state
 * into the reply message through populateResponseHeaders and getOutput. Most HTTP-specific queries
 * return null, 0 or false, and the object serves as its own WebServiceContextDelegate.
 */
package jeus.webservices.jaxws.transport.jms.server;

import com.oracle.webservices.api.message.BasePropertySet;
import com.sun.xml.ws.api.message.Packet;
import com.sun.xml.ws.api.server.WSEndpoint;
import com.sun.xml.ws.api.server.WebServiceContextDelegate;
import com.sun.xml.ws.transport.Headers;
import com.sun.xml.ws.transport.http.WSHTTPConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.xml.ws.WebServiceException;

import jeus.webservices.jaxws.transport.jms.SoapJmsConstants;

public final class WSJMSConnectionImpl extends WSHTTPConnection implements WebServiceContextDelegate {

	/**
	 * The property map is built once for the class and shared by all instances.
	 */
	private static final BasePropertySet.PropertyMap model = parse(WSJMSConnectionImpl.class);

	private final BytesMessage request;

	private Headers requestHeaders;

	private int status;

	private Map<String, List<String>> responseHeaders;

	private Map<String, String> jmsResponseHeaders;

	private ByteArrayOutputStream outputStream;

	protected WSJMSConnectionImpl(BytesMessage request) {
		this.request = request;
	}

	protected BytesMessage getRequestMessage() {
		return request;
	}

	public InputStream getInput() throws IOException {
		try {
			// The body length is cast to int. readBytes advances the message's read position, so a
			// second call reads from where the first one stopped unless the message is reset.
			byte[] msgBuf = new byte[(int) request.getBodyLength()];
			request.readBytes(msgBuf);
			return new ByteArrayInputStream(msgBuf);
		} catch (JMSException ex) {
			ex.printStackTrace();
			// Only the JMS exception's message is carried into the IOException.
			throw new IOException(ex.getMessage());
		}
	}

	public OutputStream getOutput() throws IOException {
		// Created on first use and then returned on every call, so the endpoint, JMSAdapter's
		// fault path and JMSWSTask all share one buffer.
		if (outputStream == null) {
			outputStream = new ByteArrayOutputStream();
		}
		return outputStream;
	}

	public String getBaseAddress() {
		try {
			// The literal text "destinationName" is used, not the real destination; a target
			// service property "Stock" gives "jms:jndi:destinationName?targetService=Stock".
			return "jms:jndi:destinationName?targetService=" + request.getStringProperty("SOAPJMS_targetService");
		} catch (JMSException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public String getPathInfo() {
		return null;
	}

	public String getQueryString() {
		return null;
	}

	/**
	 * The content type and the SOAP action come under their SOAP/JMS property names.
	 */
	public String getRequestHeader(String headerName) {
		try {
			// Matching is case-insensitive; any other name is used verbatim as a property name,
			// and a missing property returns null.
			if (headerName.equalsIgnoreCase("Content-Type")) {
				headerName = SoapJmsConstants.SOAPJMS_contentType;
			} else if (headerName.equalsIgnoreCase("SOAPAction")) {
				headerName = SoapJmsConstants.SOAPJMS_soapAction;
			}
			return request.getStringProperty(headerName);
		} catch (JMSException ex) {
			throw new RuntimeException(ex);
		}
	}

	public Map<String, List<String>> getRequestHeaders() {
		// Built on the first call and cached. Each property name appears once in a JMS message, so
		// every list holds a single value read as a string.
		if (requestHeaders == null) {
			requestHeaders = new Headers();
			try {
				Enumeration enums = request.getPropertyNames();
				while (enums.hasMoreElements()) {
					String headerName = (String)enums.nextElement();
					String headerValue = request.getStringProperty(headerName);
					List<String> values = requestHeaders.get(headerName);
					if (values == null) {
						values = new ArrayList<String>();
						requestHeaders.put(headerName, values);
					}
					values.add(headerValue);
				}
			} catch (JMSException ex) {
				throw new WebServiceException(ex);
			}
		}

		return requestHeaders;
	}

	public String getRequestMethod(){
		return "JMS";
	}

	public String getRequestURI(){
		return null;
	}

	public String getRequestScheme() {
		return null;
	}

	public String getServerName() {
		return null;
	}

	public int getServerPort(){
		return 0;
	}

	public Set<String> getRequestHeaderNames(){
		return null;
	}

	public List<String> getRequestHeaderValues(String headerName){
		return null;
	}

	public Map<String, List<String>> getResponseHeaders() {
		return responseHeaders;
	}

	public void setResponseHeaders(Map<String, List<String>> headers) {
		// The map is kept as given, and its entries are copied into the JMS property map except
		// Content-Type and Content-Length. For a header with several values the last one wins, so
		// X: [a, b] stores b. A null map leaves the earlier JMS properties unchanged.
		responseHeaders = headers;
		if (headers == null) return;
		if (jmsResponseHeaders == null) {
			jmsResponseHeaders = new HashMap<String, String>();
		}
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			String name = entry.getKey();
			if (!name.equalsIgnoreCase("Content-Type") && !name.equalsIgnoreCase("Content-Length")) {
				for (String value : entry.getValue()) {
					jmsResponseHeaders.put(name, value);
				}
			}
		}
	}

	/**
	 * Ignored, so a header set this way never reaches the reply.
	 */
	public void setResponseHeader(String key, List<String> value){
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public WebServiceContextDelegate getWebServiceContextDelegate() {
		return this;
	}

	public boolean isSecure() {
		return false;
	}

	public void setContentTypeResponseHeader(String value){
		if (jmsResponseHeaders == null) {
			jmsResponseHeaders = new HashMap<String, String>();
		}
		// Kept in the same map as the other response headers, so it is sent as a string property
		// with them.
		jmsResponseHeaders.put("SOAPJMS_contentType", value);
	}

	protected BasePropertySet.PropertyMap getPropertyMap(){
		return model;
	}

	public String getEPRAddress(Packet request, WSEndpoint endpoint){
		return null;
	}

	public Principal getUserPrincipal(Packet request) {
		return null;
	}

	public String getWSDLAddress(Packet request, WSEndpoint endpoint) {
		return null;
	}

	public boolean isUserInRole(Packet request, String role) {
		return false;
	}

	protected void populateResponseHeaders(Message message) throws JMSException {
		// An empty map is created when no headers were set, so the reply then simply gets no extra
		// properties.
		if (jmsResponseHeaders == null) {
			jmsResponseHeaders = new HashMap<String, String>();
		}
		for (Map.Entry<String, String> entry : jmsResponseHeaders.entrySet()) {
			message.setStringProperty(entry.getKey(), entry.getValue());
		}
	}
}
