/*
 * Builds the server-side STS configuration element from descriptor settings and appends it under a
 * binding policy element. generate acts only on the server side and only with settings present. It
 * resolves the lifetime, falling back to the XMLUtils default when that is unset. It then hands
 * the lifetime, contract, issuer and service provider list to stsConfiguration, which builds the
 * whole element tree in the WSDL document.
 */
package jeus.webservices.jaxws.tools.policy.security;

import java.util.Iterator;

import javax.xml.namespace.QName;

import jeus.util.xml.XMLUtils;
import jeus.webservices.jaxws.tools.util.WsToolsConstant;
import jeus.xml.binding.jeusDD.ServiceProviderType;
import jeus.xml.binding.jeusDD.ServiceProvidersType;
import jeus.xml.binding.jeusDD.StsConfigurationType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class STSConfiguration extends AbstractSecurityPolicy {
	protected final String defaultCallbackHandler = "jeus.webservices.wsit.xwss.DefaultCallbackHandler";
	private StsConfigurationType stsConfigurationType;
	
	public STSConfiguration(boolean isServerside, Document wsdlDocument, StsConfigurationType stsConfigurationType) {
		this.isServerside = isServerside;
		this.wsdlDocument = wsdlDocument;
		this.stsConfigurationType = stsConfigurationType;
	}
	
	public void generate(Element bindingPolicyElement) {
		// On the client side, or when no STS settings were given, nothing is appended.
		if (isServerside && stsConfigurationType != null) {
			String lifeTime = null;
			// An unset lifetime takes the default that XMLUtils reports for the lifeTime property,
			// so LifeTime gets text even when the descriptor leaves it out.
			if ( stsConfigurationType.isSetLifeTime() ) {
				lifeTime = stsConfigurationType.getLifeTime();
			} else {
				lifeTime = (String)XMLUtils.getDefaultValue( stsConfigurationType.getClass(), "lifeTime" , String.class );
			}
			String contract = stsConfigurationType.getContract();
			String issuer = stsConfigurationType.getIssuer();
			ServiceProvidersType serviceProviders = stsConfigurationType.getServiceProviders();
			Element element = stsConfiguration(lifeTime, contract, issuer, serviceProviders);
			appendChild(bindingPolicyElement, element);
		}
	}

	/**
	 * Every child element is created in the namespace of the STS configuration QName. Children are
	 * attached in the order LifeTime, Contract, Issuer, ServiceProviders.
	 */
	private Element stsConfiguration(String lifeTime, String contract,
			String issuer, ServiceProvidersType serviceProviders) {
		QName stsConfiguration = WsToolsConstant.stsConfiguration;
		
		Element stsConfigurationElement = wsdlDocument.createElementNS(stsConfiguration.getNamespaceURI(), stsConfiguration.getLocalPart());
		// These two flags are fixed here: the issued key is marked for encryption and the issued
		// token is not, regardless of descriptor settings.
		stsConfigurationElement.setAttribute("encryptIssuedKey", "true");
		stsConfigurationElement.setAttribute("encryptIssuedToken", "false");
		
		Element lifeTimeElement = wsdlDocument.createElementNS(stsConfiguration.getNamespaceURI(), "LifeTime");
		lifeTimeElement.setTextContent(lifeTime);
		Element contractElement = wsdlDocument.createElementNS(stsConfiguration.getNamespaceURI(), "Contract");
		contractElement.setTextContent(contract);
		Element issuerElement = wsdlDocument.createElementNS(stsConfiguration.getNamespaceURI(), "Issuer");
		issuerElement.setTextContent(issuer);
		
		Element serviceProvidersElement = wsdlDocument.createElementNS(stsConfiguration.getNamespaceURI(), "ServiceProviders");
		// Each provider becomes a ServiceProvider holding its CertAlias and a fixed SAML 1.1
		// TokenType. An empty provider list still appends an empty ServiceProviders element.
		Iterator iterator = serviceProviders.getServiceProvider().iterator();
		while(iterator.hasNext()) {
			ServiceProviderType serviceProvider = (ServiceProviderType)iterator.next();
			Element serviceProviderElement = wsdlDocument.createElementNS(stsConfiguration.getNamespaceURI(), "ServiceProvider");
			Element certAliasElement = wsdlDocument.createElementNS(stsConfiguration.getNamespaceURI(), "CertAlias");
			certAliasElement.setTextContent(serviceProvider.getCertAlias());
			Element tokenTypeElement = wsdlDocument.createElementNS(stsConfiguration.getNamespaceURI(), "TokenType");
			tokenTypeElement.setTextContent("http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV1.1");
			appendChild(serviceProviderElement, certAliasElement);
			appendChild(serviceProviderElement, tokenTypeElement);
			appendChild(serviceProvidersElement, serviceProviderElement);
		}
		
		// The children are attached only after the provider loop has filled ServiceProviders.
		appendChild(stsConfigurationElement, lifeTimeElement);
		appendChild(stsConfigurationElement, contractElement);
		appendChild(stsConfigurationElement, issuerElement);
		appendChild(stsConfigurationElement, serviceProvidersElement);

		return stsConfigurationElement;
	}
	
	
}
