/*
 * At web-application startup, builds one endpoint tie per endpoint URL listed in the web-services
 * pair that deployment stored on the servlet context, and registers each tie in the web endpoint
 * registry. Each tie is registered under the context path plus the endpoint URL. Creating a tie
 * means loading its configured class by name, calling its (ServletContext, String) constructor and
 * then init with the full URL, before it is published. WebservicesServlet.init later looks the tie
 * up under that same key. At shutdown, the ties that belong to this context are destroyed and
 * unregistered, and the EJB alternative URIs under the context's prefix are removed.
 */
package jeus.webservices.server.http;

import com.tmax.axis.utils.ClassUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jeus.servlet.engine.Context;
import jeus.util.logging.JeusLogger;
import jeus.util.message.JeusMessage_Webservices;
import jeus.webservices.deploy.service.IncompleteServiceRefRegistry;
import jeus.webservices.server.EjbEndpointRegistry;
import jeus.webservices.server.WebEndpointRegistry;
import jeus.webservices.server.WebEndpointTie;
import jeus.xml.binding.jeusDD.PortType;
import jeus.xml.binding.webservicesHelper.WebservicesPair;

public class WebservicesContextListener implements ServletContextListener {

	/**
	 * Context attribute keys: the first two are written by contextInitialized, while the pair
	 * under SERVICE_PAIR must already be present when it runs.
	 */
	public static final String WEB_INF_PATH = "jeus.ws.webinf.path";
	public static final String HOME_DIR = "jeus.ws.home.dir";
	public static final String SERVICE_PAIR = "jeus.ws.pair";

	protected static final JeusLogger logger = (JeusLogger) JeusLogger.getLogger("jeus.webservices");

	public void contextInitialized(ServletContextEvent sce) {
		ServletContext servletContext = sce.getServletContext();
		servletContext.setAttribute(WEB_INF_PATH, servletContext.getRealPath("/WEB-INF"));

		String homeDir = servletContext.getRealPath("/");
		servletContext.setAttribute(HOME_DIR, homeDir);

		// A missing pair makes the first use inside the try fail, so startup ends in the
		// RuntimeException below.
		WebservicesPair pair = (WebservicesPair) servletContext.getAttribute(SERVICE_PAIR);

		try {
			Iterator i = pair.getEndpoints().iterator();

			while (i.hasNext()) {
				// initialize endpoint tie, which will be used to create
				// servlet's tie in WebservicesServlet class
				String endpointUrl = (String) i.next();
				// Endpoint URLs are forced to start with "/" so that both the pair lookup and the
				// joined URL agree, e.g. "hello" becomes "/hello", and with context path "/app"
				// the key is "/app/hello".
				if (!endpointUrl.startsWith("/")) {
					endpointUrl = "/" + endpointUrl;
				}
				PortType portCompDD = pair.getServiceByEndpointURL(endpointUrl);

				// get tie-class
				String tieClassName = portCompDD.getTieClass();
				// A port component without a tie class cannot be served, so startup is aborted for
				// the whole context.
				if (tieClassName == null) {
					throw new IllegalStateException("NOT generated a Tie-Class for port-component '" + portCompDD.getPortComponentName() + "' or NOT specified a <tie-class> at 'jeus-webservices-dd.xml' ");
				}

				String portName = portCompDD.getPortComponentName();
				WebEndpointTie tie = null;
				Class tieImplClass = ClassUtils.forName(tieClassName);

				// init tie ClassParameter - ServletContext
				Constructor tieConstructor = tieImplClass.getConstructor(new Class[]{ServletContext.class, String.class});
				tie = (WebEndpointTie) tieConstructor.newInstance(new Object[]{servletContext, portName});

				String contextPath = ((Context) servletContext).getContextPath();
				String url = contextPath + endpointUrl;

				// The tie is initialized with its full URL before it is put in the registry.
				tie.init(url);
				// register endpoint in wsRegistry to give a tie-implInstance
				// to servlet's tie.
				WebEndpointRegistry.getRegistry().register(url, tie);
				if (logger.isLoggable(JeusMessage_Webservices._0781_LEVEL)) {
					logger.log(JeusMessage_Webservices._0781_LEVEL, JeusMessage_Webservices._0781, new Object[]{url, tie, tie.getClass().getClassLoader()});
				}

				// Only port components with an rm setting get their stored state recovered, and
				// only after their tie is registered.
				if (portCompDD.getRm() != null) {
					recoveryRMStorage(url);
				}
			}
		} catch (Exception e) {
			// The first failing endpoint stops the loop; ties registered for earlier endpoints
			// stay in the registry.
			if (logger.isLoggable(JeusMessage_Webservices._0786_LEVEL)) {
				logger.log(JeusMessage_Webservices._0786_LEVEL, JeusMessage_Webservices._0786, e);
			}
      // rethrow
	    throw new RuntimeException("Exception Occurs while initializing WebservicesServlet", e);
		}
	}

	/**
	 * The recovery class is loaded by name and driven through reflection, so this class has no
	 * compile-time reference to it. Any failure, including a missing class, is logged as a warning
	 * and does not stop startup.
	 */
	private void recoveryRMStorage(String endpointTieURL) {
		if (endpointTieURL != null) {
			try {
				Class clazz = ClassUtils.forName("jeus.webservices.ws.rm.storage.recovery.ServerStorageRecovery");
				Constructor constructor = clazz.getConstructor(new Class[] { String.class });
				Object object = constructor.newInstance(new Object[] { endpointTieURL });
				Method recoverMethod = clazz.getMethod("recover", null);
				recoverMethod.invoke(object, null);
			} catch (Exception e) {
				logger.warning(e.getMessage());
			}
		}
	}

	public void contextDestroyed(ServletContextEvent sce) {
		ServletContext servletContext = sce.getServletContext();

		Context context = (Context) servletContext;
		// destroy all of wsRegistry's wsEndpointTie
		String contextPath = context.getContextPath();
		String urlPrefix = contextPath;
		// Normalized to a leading and trailing "/". For example, "/app" becomes "/app/" and ""
		// becomes "/", so that "/app" does not also take the ties of "/app2".
		if (!urlPrefix.startsWith("/")) {
			urlPrefix = "/" + urlPrefix;
		}
		if (!urlPrefix.endsWith("/")) {
			urlPrefix = urlPrefix + "/";
		}

		// Candidates are fetched by URL prefix, and the loop then keeps only ties whose
		// ServletContext is this one.
		Iterator iter = WebEndpointRegistry.getRegistry().getTiesByUrlPrefix(urlPrefix).iterator();
		while (iter.hasNext()) {
			WebEndpointTie tie = (WebEndpointTie) iter.next();
			// The root context's "/" matches the ties of every context, so only this context's are taken.
			if (tie != null && tie.getServletContext() != servletContext) {
				continue;
			}
			if (tie != null) {
				tie.destroy();
			}

			// remove all of the tie from wsRegistry
			WebEndpointRegistry.getRegistry().unregister(tie.getUrl());

			// remove IncompleteServiceRefRegistry's registration
			String serviceModulePath = context.getDocumentBase();
			// The document base is the same for every tie, so this unregister repeats once per tie
			// removed.
			IncompleteServiceRefRegistry.getRegistry().unregister(serviceModulePath);
		}

		// remove URL entry for this module(EndpointTies), if any
		EjbEndpointRegistry.getRegistry().unregisterAlternativeUriByPrefix(urlPrefix);
	}
}
