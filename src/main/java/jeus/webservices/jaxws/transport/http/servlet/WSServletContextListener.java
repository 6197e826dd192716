/*
 * Builds the JAX-WS runtime when the web context starts and tears it down when it stops.
 * contextInitialized wraps the context in a ServletContainer fed with the implementor map stored
 * by the initializer. It then runs ServletEndpointDeploymentProcessor to get adapters and
 * publishes a WSServletDelegate as a context attribute for WSServlet; adapters with a JMS side
 * share one WSJMSDelegate. contextDestroyed destroys both delegates, and the attribute callbacks
 * do nothing.
 */
package jeus.webservices.jaxws.transport.http.servlet;

import com.sun.istack.NotNull;
import com.sun.xml.ws.api.server.Container;
import com.sun.xml.ws.resources.WsservletMessages;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextAttributeEvent;
import javax.servlet.ServletContextAttributeListener;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jeus.servlet.engine.Context;
import jeus.util.logging.JeusLogger;
import jeus.webservices.jaxws.transport.http.EndpointAdapter;
import jeus.webservices.jaxws.transport.http.EndpointAdapterList;
import jeus.webservices.jaxws.transport.jms.server.WSJMSDelegate;

public final class WSServletContextListener implements ServletContextAttributeListener, ServletContextListener {

	public final static String className = WSServletContextListener.class.getName();
	private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger(className);
	private WSServletDelegate delegate;
	private WSJMSDelegate jmsDelegate;
	public static final String JAXWS_IMPLEMENTOR_CLASSES = "JAXWSImplementorClasses";

	@Override
	public void attributeAdded(ServletContextAttributeEvent scab) {
	}
	
	@Override
	public void attributeRemoved(ServletContextAttributeEvent scab) {
	}
	
	@Override
	public void attributeReplaced(ServletContextAttributeEvent scab) {
	}
	
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		// Either delegate may be null, after a failed initialization or when no adapter has a JMS
		// side.
		if (delegate != null) {
			delegate.destroy();
		}

		if (jmsDelegate != null) {
			jmsDelegate.destroy();
		}

		if (logger.isLoggable(Level.INFO)) {
			logger.info(WsservletMessages.LISTENER_INFO_DESTROY());
		}
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		if (logger.isLoggable(Level.INFO)) {
			logger.info(WsservletMessages.LISTENER_INFO_INITIALIZE());
		}

		Context context = (Context) event.getServletContext();
		ClassLoader classLoader = context.getContextLoader();
		// Falls back to the thread's context class loader, then to this class's own loader.
		if (classLoader == null) {
			// just in case.
			classLoader = Thread.currentThread().getContextClassLoader();
			if (classLoader == null) {
				classLoader = this.getClass().getClassLoader();
			}
		}

		try {
			ServletEndpointDeploymentProcessor<EndpointAdapter> processor = new ServletEndpointDeploymentProcessor<EndpointAdapter>(classLoader, new ServletResourceLoader(context), createContainer(context), new EndpointAdapterList());
			List<EndpointAdapter> adapters = processor.process();
			delegate = createDelegate(adapters, context);
			// Stored under the key that WSServlet.init reads first.
			context.setAttribute(WSServletDelegate.className, delegate);
			jmsDelegate = createJMSDelegate(adapters, context);
		} catch (Throwable e) {
			logger.log(Level.SEVERE, WsservletMessages.LISTENER_PARSING_FAILED(e), e);
			// Removing the attribute leaves WSServlet without a delegate; if the failure came from
			// createJMSDelegate, the delegate field stays set and contextDestroyed still destroys
			// it.
			context.removeAttribute(WSServletDelegate.className);
			throw new WSServletException("listener.parsingFailed", e);
		}
	}

	private @NotNull Container createContainer(final ServletContext context) {
		// A missing attribute gives null, which ServletContainer treats as no implementor classes.
		return new ServletContainer(((Context) context).getDeployer(), context, (Map<String, Class<?>>) context.getAttribute(JAXWS_IMPLEMENTOR_CLASSES));
	}

	private @NotNull WSServletDelegate createDelegate(List<EndpointAdapter> adapters, ServletContext context) {
		return new WSServletDelegate(adapters, context);
	}

	private WSJMSDelegate createJMSDelegate(List<EndpointAdapter> adapters, ServletContext context) {
		// One WSJMSDelegate is created on the first adapter with a JMS side and receives the full
		// adapter list; each JMS adapter is initialized with it, and null is returned when there
		// are none.
		WSJMSDelegate _jmsDelegate = null;
		for (EndpointAdapter adapter : adapters) {
			if (adapter.getJMSAdapter() != null) {
				if (_jmsDelegate == null) {
					_jmsDelegate = new WSJMSDelegate(adapters);
				}
				adapter.getJMSAdapter().init(_jmsDelegate);
			}
		}
		return _jmsDelegate;
	}
}
