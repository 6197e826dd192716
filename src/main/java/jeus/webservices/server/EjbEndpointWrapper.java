/*
 * Adapts one EjbEndpointTie to the servlet engine's ExecutionWrapper, so HTTP requests for the
 * endpoint URL go to a WebservicesServletDelegate built around the tie. It also implements
 * EngineWrapper, whose invoke runs a SOAP message through an Axis engine for that tie. The
 * constructor splits the tie URL into context and servlet paths and copies the bean's security
 * settings. execute puts those paths on the engine's request and dispatches GET and POST. Most
 * other hooks return null or false, or do nothing.
 */
package jeus.webservices.server;

import com.tmax.axis.AxisEngine;
import com.tmax.axis.MessageContext;
import com.tmax.axis.handlers.soap.SOAPService;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import jeus.ejb.metadata.BeanInfo;
import jeus.servlet.deployment.descriptor.LoginConfig;
import jeus.servlet.engine.ExecutionWrapper;
import jeus.servlet.engine.HttpServletRequestImpl;
import jeus.servlet.engine.ServletManager;
import jeus.util.ExecutionContext;
import jeus.webservices.server.http.WebservicesServletDelegate;

public class EjbEndpointWrapper implements ExecutionWrapper, EngineWrapper
{
	/*
	 * Static Fields
	 */
	public static final String EJB_ENDPOINT_TARGET_OBJECT = "jeus.ejb.endpoint.target.object";
	/**
	 * invoke stores the tie's container, not the tie itself, under this property key.
	 */
	public static final String EJB_ENDPOINT_TIE = "jeus.ejb.endpoint.tie";

	/*
	 * Fields
	 */
	private WebservicesServletDelegate delegate;

	/**
	 * the context path of the ejb endpoint url. It is set on the original
	 * request before the request is passed to the delegate.
	 */
	private String contextPath;

	/**
	 * the servletPath of the ejb endpoint url. see "contextPath" for more details.
	 */
	private String servletPath;

	/**
	 * security flag
	 */
	private String securityPolicyID;
	/**
	 * Copied once from the BeanInfo at construction, like securityPolicyID.
	 */
	private String securityDomain;

	/*
	 * Constructors
	 */
	public EjbEndpointWrapper(EjbEndpointTie tie)
	{
		String transportName = "http";
		BeanInfo beanInfo = tie.getBeanInfo();
		securityPolicyID = beanInfo.getSecurityPolicyID();
		securityDomain = beanInfo.getSecurityDomain();

		// The url is like /context/uri
		String url = tie.getUrl();
		// For "/ws/Hello", indexOf("/", 1) is 3, so contextPath is "/ws" and servletPath is
		// "/Hello". A URL with no second slash gives -1, and substring then throws.
		int contextIndex = url.indexOf("/",1);

		contextPath = url.substring(0, contextIndex);
		servletPath = url.substring(contextIndex);

		// The delegate receives the archive URI of the module's deployment root.
		String archiveUri = tie.getBeanInfo().getModuleInfo().getEjbModuleDeployer().getDeploymentRootArchive().getArchiveUri();
		delegate = new WebservicesServletDelegate(tie, archiveUri, transportName, this);
	}

	/*
	 * Operations
	 */

	public String getName()
	{
		return "ejb-endpoint-wrapper";
	}

	public String getClassName()
	{
		// The reported class name is the bean class's simple name, read from the tie that the
		// delegate holds.
		EjbEndpointTie tie = (EjbEndpointTie) delegate.getTie();
		return tie.getBeanInfo().getBeanClassSimpleName();
	}

	public boolean isResourceServlet()
	{
		return false;
	}

	public String getSecurityDomain()
	{
		return securityDomain;
	}

	public String getSecurityPolicyID()
	{
		return securityPolicyID;
	}

	public void execute(ServletRequest request, ServletResponse response) throws ServletException, IOException
	{
		// Fetches the request instance that the engine keeps on the execution context stack and
		// writes the endpoint's paths onto it. The assert only takes effect when assertions are
		// enabled.
		HttpServletRequestImpl originalRequest = (HttpServletRequestImpl) ExecutionContext.getFromContextStacks("jeus.servlet.engine.request_instance");
		assert originalRequest != null;
		originalRequest.setContextPath(contextPath);
		originalRequest.setServletPath(servletPath);
	
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
	
		// Methods other than GET and POST are not dispatched, and this method writes nothing for
		// them.
		if(httpRequest.getMethod().equals("GET"))
		{
			delegate.doGet(httpRequest, httpResponse);
		}
		else if(httpRequest.getMethod().equals("POST"))
		{
			delegate.doPost(httpRequest, httpResponse);
		}
	}

	public void executeServlet(ServletRequest request, ServletResponse response) throws ServletException, IOException
	{
	}

	public ServletManager getServletManager()
	{
		return null;
	}

	public boolean isAsyncSupported()
	{
		return false;
	}

	public void invoke(AxisEngine engine, EndpointTie genericTie, MessageContext msgContext) throws Exception
	{
		EjbEndpointTie tie = (EjbEndpointTie) genericTie;

		// look up the service deployed under the tie's service name
		SOAPService service = engine.getConfig().getService(new QName("", tie.getServiceName()));

		msgContext.setService(service);
		// Stores the container so the engine's handlers can reach the bean for this message.
		msgContext.setProperty(EJB_ENDPOINT_TIE, tie.getContainer());
		engine.invoke(msgContext);
	}

	public LoginConfig getLoginConfig()
	{
		return null;
	}

	public boolean isMandatory(HttpServletRequest request)
	{
		return false;
	}

	/**
	 * Request statistics are not recorded for EJB endpoints.
	 */
	public void updateUnsuccessfulRequestStatistic()
	{
	}

	public void updateSuccessfulRequestStatistic(long processingTime)
	{
	}
}
