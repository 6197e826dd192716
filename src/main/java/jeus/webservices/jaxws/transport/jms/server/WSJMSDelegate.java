/*
 * Passes each JMS request to the JMSAdapter it is given. On destroy, it shuts down the JMS adapter
 * of every endpoint adapter in the list, then logs one message.
 */
package jeus.webservices.jaxws.transport.jms.server;

import java.util.List;
import java.util.logging.Level;

import javax.jms.BytesMessage;

import jeus.util.logging.JeusLogger;
import jeus.webservices.jaxws.transport.http.EndpointAdapter;
import jeus.webservices.util.message.JeusMessage_Webservices1;

/**
 * Handles JMS requests for the endpoint adapters and destroys their JMS adapters.
 */
public final class WSJMSDelegate {
	public static final String className = WSJMSDelegate.class.getName();
	private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger(className);

	/**
	 * The list is kept by reference, not copied, so destroy covers whatever the caller's list
	 * holds at that moment.
	 */
	private final List<EndpointAdapter> adapters;

	public WSJMSDelegate(List<EndpointAdapter> adapters) {
		this.adapters = adapters;
	}

	protected void doProcess(JMSAdapter adapter, BytesMessage request) {
		adapter.handle(request);
	}

	
	public void destroy() {
		for (EndpointAdapter adapter : adapters) {
			// A null JMS adapter is skipped, so the list may mix adapters that have one and
			// adapters that do not.
			if (adapter.getJMSAdapter() != null) {
				adapter.getJMSAdapter().destroy();
			}
		}
		if (logger.isLoggable(Level.INFO)) {
			logger.log(JeusMessage_Webservices1._6805_LEVEL, JeusMessage_Webservices1._6805);
		}
	}
}
