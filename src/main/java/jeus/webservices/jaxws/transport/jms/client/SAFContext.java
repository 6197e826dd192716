/*
 * Decides whether a one-way JMS request can be stored and forwarded through a local message bridge
 * defined in the domain descriptor. Each instance is built for one JMSURI. It looks for a bridge
 * entry whose target has the request's destination, connection factory and JNDI provider URL, and
 * whose source connection points at this server's own JNDI provider. On a match it records the
 * source's connection factory and destination names and becomes available. The default-environment
 * InitialContext and its provider URL are static, created once under a class lock and shared by
 * all instances.
 */
package jeus.webservices.jaxws.transport.jms.client;

import javax.naming.Context;
import javax.naming.InitialContext;

import jeus.descriptor.JEUSConfigurationRoot;
import jeus.webservices.jaxws.transport.jms.JMSURI;
import jeus.xml.binding.jeusDD.BridgeConnectionType;
import jeus.xml.binding.jeusDD.BridgeConnectionsType;
import jeus.xml.binding.jeusDD.BridgeDestinationType;
import jeus.xml.binding.jeusDD.BridgeEntriesType;
import jeus.xml.binding.jeusDD.BridgeEntryType;
import jeus.xml.binding.jeusDD.DomainType;
import jeus.xml.binding.jeusDD.MessageBridgeType;
import jeus.xml.binding.jeusDD.ResourcesType;

public class SAFContext {
	/**
	 * Set by the first hasSAFBridge call that succeeds; null until then.
	 */
	private static InitialContext initialContext;
	private static String localJndiProviderUrl;
	
	private MessageBridgeType messageBridge;
	private boolean available = false;
	private String localConnectionFactoryName;
	private String localDestinationName;
	
	
	/**
	 * Returns a new instance on each call, so the descriptor is read again for every stored
	 * message.
	 */
	protected static SAFContext getInstance(JMSURI jmsURI) {
		return new SAFContext(jmsURI);
	}
	
	private SAFContext(JMSURI jmsURI) {
		String targetJndiProviderUrl = jmsURI.getJndiURL();
		String targetConnectionFactoryName = jmsURI.getJndiConnectionFactoryName();
		String targetDestinationName = jmsURI.getDestinationName();
		
		// check SAF configurations
		this.messageBridge = getMessageBridge();
		// available stays false when there is no message bridge, no bridges element or no bridge
		// entries.
		if (messageBridge != null && messageBridge.isSetBridges()) {
			BridgeEntriesType bridges = messageBridge.getBridges();
			if (bridges.isSetBridge()) {
				this.available = hasSAFBridge(bridges, targetJndiProviderUrl, targetConnectionFactoryName, targetDestinationName);
			}
		}
	}

	protected boolean isAvailable() {
		return this.available;
	}
	
	protected InitialContext getLocalInitialContext() {
		return SAFContext.initialContext;
	}
	
	protected String getLocalConnectionFactoryName() {
		return this.localConnectionFactoryName;
	}
	
	protected String getLocalDestinationName() {
		return this.localDestinationName;
	}
	
	private MessageBridgeType getMessageBridge() {
		try {
			DomainType domain = JEUSConfigurationRoot.getInstance().getDomainDescriptor().getDomainType();
			// Any Throwable while reading the descriptor, such as when no domain descriptor is
			// loaded, yields null and therefore no SAF.
			ResourcesType resources = (domain.isSetResources()) ? domain.getResources() : null;
			if (resources != null && resources.isSetMessageBridge()) {
				return resources.getMessageBridge();
			}
		} catch (Throwable e) {
			// domain descriptor not available
		}
		return null;
	}
	
	private boolean hasSAFBridge(BridgeEntriesType bridges, String jndiProviderUrl, String connectionFactoryName, String destinationName) {
		// When creating the InitialContext fails, the result is false, and the next instance tries
		// again. The lock lets one thread create the shared context and publishes both fields.
		synchronized (SAFContext.class) {
			if (SAFContext.initialContext == null) {
				try {
					SAFContext.initialContext = new InitialContext();
					SAFContext.localJndiProviderUrl = (String) SAFContext.initialContext.getEnvironment().get(Context.PROVIDER_URL);
				} catch (Throwable ex) {
					return false;
				}
			}
		}

		BridgeDestinationType bridgeTarget;
		// The first entry that passes every check wins, and later entries are not examined.
		for (BridgeEntryType bridge : bridges.getBridge()) {
			bridgeTarget = bridge.getTarget();
			String bridgeTargetDestination = bridgeTarget.getDestination();
			// The destination name must match exactly; then the target connection must exist with
			// the same provider URL; then its connection factory must match.
			if (!bridgeTargetDestination.equals(destinationName)) {
				continue;
			}
			String bridgeTargetConnectionName = bridgeTarget.getConnectionName();
			BridgeConnectionType bridgeTargetConnection = this.findBridgeConnection(bridgeTargetConnectionName, jndiProviderUrl);
			if (bridgeTargetConnection == null) {
				continue;
			}
			String bridgeTargetConnectionFactory = bridgeTargetConnection.getConnectionFactory();
			if (!bridgeTargetConnectionFactory.equals(connectionFactoryName)) {
				continue;
			}
			
			// Getting local JMS resources
			BridgeDestinationType bridgeSource = bridge.getSource();
			String bridgeSourceConnectionName = bridgeSource.getConnectionName();
			BridgeConnectionType bridgeLocalConnection = this.findBridgeLocalConnection(bridgeSourceConnectionName);
			if (bridgeLocalConnection != null) {
				this.localConnectionFactoryName = bridgeLocalConnection.getConnectionFactory();
				this.localDestinationName = bridgeSource.getDestination();
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * A linear search by exact name; returns null when bridge connections are not set or no name
	 * matches.
	 */
	private BridgeConnectionType findBridgeConnection(String connectionName) {
		if (this.messageBridge.isSetBridgeConnections()) {
			BridgeConnectionsType bridgeConnections = this.messageBridge.getBridgeConnections();
			for (BridgeConnectionType bridgeConnection : bridgeConnections.getConnection()) {
				String name = bridgeConnection.getName();
				if (name.equals(connectionName)) {
					return bridgeConnection;
				}
			}
		}
		
		return null;
	}
	
	private BridgeConnectionType findBridgeConnection(String connectionName, String jndiProviderUrl) {
		BridgeConnectionType bridgeConnection;
		
		if (this.messageBridge.isSetBridgeConnections()) {
			bridgeConnection = findBridgeConnection(connectionName);
			if (bridgeConnection != null) {
				String bridgeJndiProviderUrl = bridgeConnection.getJndiProviderUrl();
				if (bridgeJndiProviderUrl.equals(jndiProviderUrl)) {
					return bridgeConnection;
				}
			}
		}
		
		return null;
	}

	private BridgeConnectionType findBridgeLocalConnection(String connectionName) {
		BridgeConnectionType bridgeConnection;
		
		if (this.messageBridge.isSetBridgeConnections()) {
			bridgeConnection = findBridgeConnection(connectionName);
			if (bridgeConnection != null) {
				String bridgeJndiProviderUrl = bridgeConnection.getJndiProviderUrl();
				if (bridgeJndiProviderUrl.contains("127.0.0.1")) {
					bridgeJndiProviderUrl = bridgeJndiProviderUrl.replace("127.0.0.1", "localhost");
				}
				if (bridgeJndiProviderUrl.equals(SAFContext.localJndiProviderUrl)) {
					return bridgeConnection;
				}
			}
		}
		
		return null;
	}

}
