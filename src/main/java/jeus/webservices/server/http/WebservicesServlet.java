/*
 * Serves one web-service port as an HTTP servlet by handing GET and POST to a
 * WebservicesServletDelegate built in init. init first tells the servlet's reloader which
 * implementation class belongs to this servlet name, using a map kept as a context attribute. It
 * then finds the endpoint tie under the context path plus this servlet's mapped path, which is the
 * key WebservicesContextListener registers. It looks in the web endpoint registry first and the
 * EJB endpoint registry second. The listener must therefore have run before init, and the delegate
 * must exist before any request arrives.
 */
package jeus.webservices.server.http;

import com.tmax.axis.AxisEngine;
import com.tmax.axis.AxisFault;
import com.tmax.axis.MessageContext;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jeus.servlet.engine.Context;
import jeus.servlet.engine.ServletWrapper;
import jeus.servlet.loader.ServletReloader;
import jeus.util.logging.JeusLogger;
import jeus.util.message.JeusMessage_Webservices;
import jeus.webservices.server.EjbEndpointRegistry;
import jeus.webservices.server.EndpointTie;
import jeus.webservices.server.EngineWrapper;
import jeus.webservices.server.WebEndpointRegistry;
import jeus.webservices.util.message.JeusMessage_Webservices1;
import jeus.xml.binding.webservicesHelper.WebservicesPair;

public class WebservicesServlet extends HttpServlet
						implements EngineWrapper {
	public WebservicesServlet()	{
		super();
	}

	/**
	 * Name of Jeus specific <init-param> : Determines what kind of Transport is
	 * used. Defaults to 'http'.
	 */
	public static final String INIT_PROPERTY_TRANSPORT_NAME	= "transport.name";
	public static final String INIT_PROPERTY_USE_SECURITY	= "use-servlet-security";

	public static final String INIT_PROPERTY_JWS_CLASS_DIR	= "axis.jws.servletClassDir";

	/**
	 * Created once in init; doGet and doPost use it without a null check.
	 */
	private WebservicesServletDelegate delegate;

	protected static final JeusLogger logger = (JeusLogger) JeusLogger.getLogger("jeus.webservices");

	public void init() throws ServletException {
		// Read once so that the finest-level messages below are only built when that level is
		// enabled.
		final boolean isFinest = logger.isLoggable(Level.FINEST);
		if (logger.isLoggable(JeusMessage_Webservices._0780_LEVEL)) {
			logger.log(JeusMessage_Webservices._0780_LEVEL, JeusMessage_Webservices._0780, Thread.currentThread().getContextClassLoader());
		}

		ServletContext servletContext = getServletConfig().getServletContext();
		Context context = (Context) servletContext;
		String contextPath = context.getContextPath();
		String servletName = getServletName();

		if (isFinest) {
			logger.log(JeusMessage_Webservices1._7311_LEVEL, JeusMessage_Webservices1._7311, new Object[]{contextPath, servletName});
		}
		ServletWrapper servletWrapper = context.getServletByName(servletName);
		ServletReloader servletReloader = servletWrapper.getReloader();
		// Deployment must have stored this servlet-name-to-implementation-class map; if the
		// attribute is missing, init fails with a NullPointerException.
		Map<?, ?> serviceEndpointInterfaceMap =
		    (Map<?, ?>) context.getAttribute("jeus.webservices.jaxrpc.axis.serviceEndpointInterfaceMap");

		String implClass = (String) serviceEndpointInterfaceMap.get(servletName);
		servletReloader.setWebserviceImplClassName(implClass);

		if (isFinest) {
			logger.log(JeusMessage_Webservices1._7312_LEVEL, JeusMessage_Webservices1._7312, implClass);
		}

		// get Transport name
		String transportName = getOption(servletContext, INIT_PROPERTY_TRANSPORT_NAME, "http");

		// The same attribute that WebservicesContextListener reads as SERVICE_PAIR.
		WebservicesPair pair = (WebservicesPair) servletContext.getAttribute("jeus.ws.pair");

		Map servletUrlMap = pair.getServletNameToUrlMap();

		String servletPath = (String) servletUrlMap.get(servletName);
		// For example, contextPath "/app" and servletPath "/Hello" give "/app/Hello". This must
		// match the key under which the listener registered the tie.
		String url = contextPath + servletPath;

		EndpointTie tie = WebEndpointRegistry.getRegistry().getWebEndpointTie(url);
		// EJB endpoints are looked up under the same URL. If neither registry has one, the
		// delegate is built with a null tie.
		if (tie == null) {
			tie =  EjbEndpointRegistry.getRegistry().getEjbEndpointTie(url);
		}

		if (logger.isLoggable(JeusMessage_Webservices._0782_LEVEL)) {
			logger.log(JeusMessage_Webservices._0782_LEVEL, JeusMessage_Webservices._0782, new Object[]{contextPath, servletPath, url, tie});
		}
		// get tie to invoke service
		delegate =
		    new WebservicesServletDelegate(tie, servletContext, transportName, this);
	}

	/**
	 * Get servlet option - either init param, or config param
	 */
	protected String getOption(ServletContext context, String param,
			String dephault) {
		// The lookup order is servlet init parameter, then context init parameter, then the given
		// default.
		String value = null;
		if (value == null)
			value = getInitParameter(param);
		if (value == null)
			value = context.getInitParameter(param);
		return (value != null) ? value : dephault;
	}

	/**
	 * Actually execute doGet
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		delegate.doGet(request, response);
	}

	/**
	 * Actually execute doPost
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		delegate.doPost(request, response);
	}

	/**
	 * Invokes the axis engine with the given message context.
	 */
	public void invoke(AxisEngine engine, EndpointTie tie, 
		        MessageContext msgContext) throws AxisFault {
	  // Hands the message context straight to the engine, so any AxisFault it raises reaches the
	  // caller unchanged.
	  engine.invoke(msgContext);
	}	
}
