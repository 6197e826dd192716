/*
 * Every request gets a fresh MessageContext from createMessageContext, bound to the tie's engine
 * and carrying the servlet request, the response, the tie and the transport name as properties. A
 * GET whose whole query string is "wsdl" asks the engine to generate the WSDL into that context
 * and pretty-prints it. Any other GET redirects to the tie's info page or prints a short notice. A
 * POST wraps the request body as the request message, runs it through the engine wrapper and
 * writes back the response message, a fault, or a bare 202. The fields are fixed at construction
 * and no state is kept between requests.
 */
package jeus.webservices.server.http;

import com.tmax.axis.AxisEngine;
import com.tmax.axis.AxisFault;
import com.tmax.axis.Constants;
import com.tmax.axis.Message;
import com.tmax.axis.MessageContext;
import com.tmax.axis.SOAPPart;
import com.tmax.axis.message.SOAPFault;
import com.tmax.axis.transport.http.HTTPConstants;
import com.tmax.axis.transport.http.ServletEndpointContextImpl;
import com.tmax.axis.utils.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

import jeus.webservices.server.EndpointTie;
import jeus.webservices.server.EngineWrapper;

/**
 * The HTTP handling of one endpoint tie, as Axis's servlet does it, aimed at the tie's engine: a
 * POST runs the SOAP request through the engine wrapper, a GET with "?wsdl" returns the WSDL.
 */
public class WebservicesServletDelegate {

	/**
	 * Supplies the engine, URL, service name and info page, and is also put into each message
	 * context under the EndpointTie class name.
	 */
	private final EndpointTie tie;
	/**
	 * Given to every message context as its transport name.
	 */
	private final String transportName;
	/**
	 * Runs each POST invocation; it receives the engine, the tie and the context together.
	 */
	private final EngineWrapper wrapper;

	public WebservicesServletDelegate(EndpointTie tie, ServletContext servletContext, String transportName, EngineWrapper wrapper) {
		this.tie = tie;
		this.transportName = transportName;
		this.wrapper = wrapper;
	}

	/**
	 * For an EJB endpoint, which has no servlet context; archiveUri is its module's folder.
	 */
	public WebservicesServletDelegate(EndpointTie tie, String archiveUri, String transportName, EngineWrapper wrapper) {
		this(tie, (ServletContext) null, transportName, wrapper);
	}

	public EndpointTie getTie() {
		return tie;
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// The whole query string must equal "wsdl", ignoring case: "?WSDL" matches, but
		// "?wsdl&x=1" does not. With no query, getQueryString is null, equalsIgnoreCase returns
		// false and the else branch runs.
		if ("wsdl".equalsIgnoreCase(req.getQueryString())) {
			MessageContext msgContext = createMessageContext(req, res);
			try {
				// The generated document is read back below from the context's "WSDL" property.
				tie.getEngine().generateWSDL(msgContext);
			} catch (AxisFault fault) {
				throw new ServletException(fault);
			}
			// The content type is set before getWriter so that the utf-8 charset applies to the
			// writer.
			res.setContentType("text/xml; charset=utf-8");
			PrintWriter writer = res.getWriter();
			XMLUtils.PrettyDocumentToWriter((Document) msgContext.getProperty("WSDL"), writer);
			writer.flush();
		} else {
			String page = tie.getServiceInfoPage();
			if (page != null) {
				// The page is taken relative to the context path, with a slash added when missing:
				// context "/app" and page "info.html" redirect to "/app/info.html".
				res.sendRedirect(req.getContextPath() + (page.startsWith("/") ? page : "/" + page));
			} else {
				res.setContentType("text/plain; charset=utf-8");
				res.getWriter().println(tie.getServiceName() + ": this is a web service; add ?wsdl for its WSDL.");
			}
		}
	}

	/**
	 * A fault of the engine is sent as a SOAP fault with status 500; a one-way request gets 202.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		MessageContext msgContext = createMessageContext(req, res);
		Message requestMsg = new Message(req.getInputStream(), false,
				req.getHeader(HTTPConstants.HEADER_CONTENT_TYPE), req.getHeader(HTTPConstants.HEADER_CONTENT_LOCATION));
		msgContext.setRequestMessage(requestMsg);
		String soapAction = req.getHeader(HTTPConstants.HEADER_SOAP_ACTION);
		if (soapAction != null) {
			msgContext.setUseSOAPAction(true);
			// A quoted header such as "\"urn:echo\"" becomes urn:echo, and a header of two quotes
			// becomes an empty action.
			msgContext.setSOAPActionURI(soapAction.replace("\"", ""));
		}

		Message responseMsg;
		try {
			wrapper.invoke(tie.getEngine(), tie, msgContext);
			responseMsg = msgContext.getResponseMessage();
			// A handler can answer with a fault without throwing; that body is still written
			// below, but with status 500.
			if (responseMsg != null && responseMsg.getSOAPEnvelope().getFirstBody() instanceof SOAPFault) {
				// the fault that a handler answered with
				res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} catch (Exception e) {
			// Any exception becomes an AxisFault. A response message already set on the context is
			// sent as it is; otherwise a fault message is built and linked back to the context.
			AxisFault fault = AxisFault.makeFault(e);
			res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			responseMsg = msgContext.getResponseMessage();
			if (responseMsg == null) {
				responseMsg = new Message(fault);
				((SOAPPart) responseMsg.getSOAPPart()).getMessage().setMessageContext(msgContext);
			}
		}
		// Reached only when the invocation succeeded without a response, as for a one-way
		// operation: 202 with an empty body.
		if (responseMsg == null) {
			res.setStatus(HttpServletResponse.SC_ACCEPTED);
			return;
		}
		try {
			// The content type follows the SOAP version recorded in the context.
			res.setContentType(responseMsg.getContentType(msgContext.getSOAPConstants()));
			responseMsg.writeTo(res.getOutputStream());
		} catch (javax.xml.soap.SOAPException e) {
			throw new ServletException(e);
		}
		// Commits the status, headers and body before the container regains control.
		res.flushBuffer();
	}

	private MessageContext createMessageContext(HttpServletRequest req, HttpServletResponse res) {
		MessageContext msgContext = new MessageContext(tie.getEngine());
		msgContext.setTransportName(transportName);
		msgContext.setProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST, req);
		msgContext.setProperty(HTTPConstants.MC_HTTP_SERVLETRESPONSE, res);
		// The relative path is the tie's URL, not the path of the request.
		msgContext.setProperty(Constants.MC_RELATIVE_PATH, tie.getUrl());
		msgContext.setProperty(Constants.MC_REMOTE_ADDR, req.getRemoteAddr());
		msgContext.setProperty(Constants.MC_SERVLET_ENDPOINT_CONTEXT, new ServletEndpointContextImpl());
		// getRequestURL gives the URL without its query string.
		msgContext.setProperty(MessageContext.TRANS_URL, req.getRequestURL().toString());
		// Keyed by the class name so that handlers can find the tie that is serving the request.
		msgContext.setProperty(EndpointTie.class.getName(), tie);
		return msgContext;
	}
}
