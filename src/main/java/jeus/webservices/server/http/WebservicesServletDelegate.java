package jeus.webservices.server.http;

import com.tmax.axis.AxisEngine;
import com.tmax.axis.AxisFault;
import com.tmax.axis.Constants;
import com.tmax.axis.Message;
import com.tmax.axis.MessageContext;
import com.tmax.axis.transport.http.HTTPConstants;
import com.tmax.axis.utils.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPException;

import jeus.webservices.server.EjbEndpointTie;
import jeus.webservices.server.EndpointTie;
import jeus.webservices.server.EngineWrapper;

import org.w3c.dom.Document;

/**
 * Serves the HTTP requests of one endpoint on its tie's engine: a POST is a SOAP message that
 * the engine wrapper runs through the engine, a GET with "wsdl" in its query gets the
 * endpoint's WSDL, any other GET the service's info page.
 */
public class WebservicesServletDelegate {

	private final EndpointTie tie;
	private final String transportName;
	private final EngineWrapper engineWrapper;
	/** The folder of the module's own files (WEB-INF of a web module, the root of an EJB module). */
	private final String homeDir;

	public WebservicesServletDelegate(EndpointTie tie, ServletContext servletContext, String transportName, EngineWrapper engineWrapper) {
		this(tie, servletContext.getRealPath("/WEB-INF"), transportName, engineWrapper);
	}

	public WebservicesServletDelegate(EjbEndpointTie tie, String archiveUri, String transportName, EngineWrapper engineWrapper) {
		this((EndpointTie) tie, archiveUri, transportName, engineWrapper);
	}

	private WebservicesServletDelegate(EndpointTie tie, String homeDir, String transportName, EngineWrapper engineWrapper) {
		this.tie = tie;
		this.homeDir = homeDir;
		this.transportName = transportName;
		this.engineWrapper = engineWrapper;
	}

	public EndpointTie getTie() {
		return tie;
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String query = request.getQueryString();
		if (query == null || !query.equalsIgnoreCase("wsdl")) {
			response.setContentType("text/html; charset=utf-8");
			PrintWriter writer = response.getWriter();
			String page = tie.getServiceInfoPage();
			writer.println(page != null ? page : "<h1>" + tie.getServiceName() + "</h1><p>Hi there, this is a web service.</p>");
			return;
		}
		MessageContext msgContext = createMessageContext(request, response);
		try {
			tie.getEngine().generateWSDL(msgContext);
			Document wsdl = (Document) msgContext.getProperty("WSDL");
			response.setContentType("text/xml; charset=utf-8");
			XMLUtils.PrettyDocumentToWriter(wsdl, response.getWriter());
		} catch (AxisFault fault) {
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
			response.setContentType("text/plain; charset=utf-8");
			response.getWriter().println("No WSDL for " + tie.getServiceName() + ": " + fault.getFaultString());
		}
	}

	/**
	 * Runs the request through the engine and sends its response; a fault is sent with status
	 * 500, and a request with no response gets 202 (Accepted).
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		MessageContext msgContext = createMessageContext(request, response);
		Message requestMessage = new Message(request.getInputStream(), false, request.getHeader(HTTPConstants.HEADER_CONTENT_TYPE),
				request.getHeader(HTTPConstants.HEADER_CONTENT_LOCATION));
		msgContext.setRequestMessage(requestMessage);
		Message responseMessage;
		try {
			engineWrapper.invoke(tie.getEngine(), tie, msgContext);
			responseMessage = msgContext.getResponseMessage();
		} catch (Exception e) {
			responseMessage = new Message(AxisFault.makeFault(e));
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		if (responseMessage == null) {
			response.setStatus(HttpServletResponse.SC_ACCEPTED);
			return;
		}
		response.setContentType(responseMessage.getContentType(msgContext.getSOAPConstants()));
		try {
			responseMessage.writeTo(response.getOutputStream());
		} catch (SOAPException e) {
			throw new ServletException(e);
		}
		response.flushBuffer();
	}

	private MessageContext createMessageContext(HttpServletRequest request, HttpServletResponse response) {
		MessageContext msgContext = new MessageContext(tie.getEngine());
		msgContext.setTransportName(transportName);
		msgContext.setProperty(Constants.MC_HOME_DIR, homeDir);
		msgContext.setProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST, request);
		msgContext.setProperty(HTTPConstants.MC_HTTP_SERVLETRESPONSE, response);
		msgContext.setProperty(HTTPConstants.MC_HTTP_SERVLETLOCATION, homeDir);
		msgContext.setProperty(MessageContext.TRANS_URL, request.getRequestURL().toString());
		msgContext.setProperty(Constants.MC_RELATIVE_PATH, tie.getUrl());
		msgContext.setProperty("path", tie.getUrl());
		msgContext.setProperty(Constants.MC_REMOTE_ADDR, request.getRemoteAddr());
		// The providers find the endpoint's tie (and an EJB endpoint's container) under this key.
		msgContext.setProperty(EndpointTie.class.getName(), tie);
		String soapAction = request.getHeader(HTTPConstants.HEADER_SOAP_ACTION);
		if (soapAction != null) {
			if (soapAction.length() > 1 && soapAction.startsWith("\"") && soapAction.endsWith("\"")) {
				soapAction = soapAction.substring(1, soapAction.length() - 1);
			}
			msgContext.setUseSOAPAction(true);
			msgContext.setSOAPActionURI(soapAction);
		}
		return msgContext;
	}
}
