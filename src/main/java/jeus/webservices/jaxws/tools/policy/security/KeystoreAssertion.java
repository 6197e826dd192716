/*
 * Turns keystore and truststore settings from the deployment descriptor into policy elements and
 * appends them under a binding policy element of the WSDL document. The constructor stores the
 * side flag, the target document and the two store settings. generate then picks the server or
 * client builder for each store that is not null, handling the keystore before the truststore.
 * Each builder creates its element in the WSDL document and copies the alias, password, key type
 * and file location from the file settings. A builder returns null when the store is not given as
 * a keystore file.
 */
package jeus.webservices.jaxws.tools.policy.security;

import javax.xml.namespace.QName;

import jeus.util.xml.XMLUtils;
import jeus.webservices.jaxws.tools.util.WsToolsConstant;
import jeus.xml.binding.jeusDD.KeyTruststoreFileType;
import jeus.xml.binding.jeusDD.KeyTruststoreType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class KeystoreAssertion extends AbstractSecurityPolicy {
	protected final String defaultCallbackHandler = "jeus.webservices.wsit.xwss.DefaultCallbackHandler";
	/**
	 * Either store may be null, and generate then skips that store entirely.
	 */
	private KeyTruststoreType keystore, truststore;

	
	public KeystoreAssertion(boolean isServerside, Document wsdlDocument, KeyTruststoreType keystore, KeyTruststoreType truststore) {
		this.isServerside = isServerside;
		this.wsdlDocument = wsdlDocument;
		this.keystore = keystore;
		this.truststore = truststore;
	}
	
	
	/**
	 * Appends at most two children, the keystore element first and then the truststore element.
	 * Server and client output differ only in the QName taken from WsToolsConstant and, for
	 * truststores, in whether an empty alias is left out.
	 */
	public void generate(Element bindingPolicyElement) {
		
		if (isServerside) {
		if (keystore != null) {
			Element keyStoreServer = keyStoreServer(keystore);
			appendChild(bindingPolicyElement, keyStoreServer);
		}
		if (truststore != null) {
			Element trustStoreServer = trustStoreServer(truststore);
			appendChild(bindingPolicyElement, trustStoreServer);
		}
		} else {
			if (keystore != null) {
				Element keyStoreClient = keyStoreClient(keystore);
				appendChild(bindingPolicyElement, keyStoreClient);
			}
			if (truststore != null) {
				Element trustStoreClient = trustStoreClient(truststore);
				appendChild(bindingPolicyElement, trustStoreClient);
			}
		}
		
	}
	
	
	/**
	 * Yields an element only for a store given as a file; any other store form falls to the null
	 * return below.
	 */
	private Element keyStoreServer(KeyTruststoreType keyStore) {
		
		if ( keyStore.isSetKeystoreFile() ) {
			KeyTruststoreFileType keystoreFile = keyStore.getKeystoreFile();
			QName keyStoreServer =  WsToolsConstant.keyStoreServer;
			Element element = wsdlDocument.createElementNS(keyStoreServer.getNamespaceURI(), keyStoreServer.getLocalPart());
			// Only visibility is namespaced, placed in the WSIT policy namespace with the value
			// private; alias, storepass, type and location are plain attributes.
			element.setAttributeNS("http://java.sun.com/xml/ns/wsit/policy", "visibility", "private");
			element.setAttribute("alias", keystoreFile.getAlias());
			element.setAttribute("storepass", keystoreFile.getKeystorePassword());
			String keyType = keystoreFile.getKeyType() ;
			// A null or empty key type falls back to the default that XMLUtils reports for the
			// keyType property of the file settings class, so the type attribute is filled even
			// when the descriptor omits it.
			if (keyType == null || keyType.equals("")) {
				keyType = (String)XMLUtils.getDefaultValue( keystoreFile.getClass(), "keyType" , String.class);
			}
			element.setAttribute("type", keyType);
			element.setAttribute("location", keystoreFile.getKeystoreFilename());
			return element;
		}
		else {
			// a callback handler keystore produces no policy element
		}
		return null;
	}
	
	/**
	 * Same steps as the server keystore builder; only the element QName differs.
	 */
	private Element keyStoreClient(KeyTruststoreType keyStore) {
		if ( keyStore.isSetKeystoreFile() ) {
			KeyTruststoreFileType keystoreFile = keyStore.getKeystoreFile();
			QName keyStoreClient =  WsToolsConstant.keyStoreClient;
			Element element = wsdlDocument.createElementNS(keyStoreClient.getNamespaceURI(), keyStoreClient.getLocalPart());
			element.setAttributeNS("http://java.sun.com/xml/ns/wsit/policy", "visibility", "private");
			element.setAttribute("alias", keystoreFile.getAlias());
			element.setAttribute("storepass", keystoreFile.getKeystorePassword());
			String keyType = keystoreFile.getKeyType() ;
			if (keyType == null || keyType.equals("")) {
				keyType = (String)XMLUtils.getDefaultValue( keystoreFile.getClass(), "keyType" , String.class);
			}
			element.setAttribute("type", keyType);
			element.setAttribute("location", keystoreFile.getKeystoreFilename());
			return element;
		}
		else {
			// a callback handler keystore produces no policy element
		}
		return null;
	}
	
	/**
	 * Truststore counterpart of the keystore builders: the alias is written as peeralias instead
	 * of alias.
	 */
	private Element trustStoreServer(KeyTruststoreType trustStore) {
		if ( trustStore.isSetKeystoreFile() ) {
			KeyTruststoreFileType truststoreFile = trustStore.getKeystoreFile();
			QName trustStoreServer =  WsToolsConstant.trustStoreServer;
			Element element = wsdlDocument.createElementNS(trustStoreServer.getNamespaceURI(), trustStoreServer.getLocalPart());
			element.setAttributeNS("http://java.sun.com/xml/ns/wsit/policy", "visibility", "private");
			String alias = truststoreFile.getAlias();
			// A null or empty alias leaves peeralias off the element, whereas the client
			// truststore builder always sets it.
			if (alias!=null && !alias.equals("") && alias.length() > 0) {
				element.setAttribute("peeralias", truststoreFile.getAlias());
			}
			
			element.setAttribute("storepass", truststoreFile.getKeystorePassword());
			String keyType = truststoreFile.getKeyType();
			if (keyType == null || keyType.equals("")) {
				keyType = (String)XMLUtils.getDefaultValue( truststoreFile.getClass(), "keyType" , String.class);
			}
			element.setAttribute("type", keyType);
			element.setAttribute("location", truststoreFile.getKeystoreFilename());
			return element;
		}
		else {
			// a callback handler truststore produces no policy element
		}
		return null;
	}
	
	/**
	 * Client truststore element; unlike the server variant, it sets peeralias whatever the alias
	 * value is.
	 */
	private Element trustStoreClient(KeyTruststoreType trustStore) {
		if ( trustStore.isSetKeystoreFile() ) {
			KeyTruststoreFileType truststoreFile = trustStore.getKeystoreFile();
			QName trustStoreClient =  WsToolsConstant.trustStoreClient;
			Element element = wsdlDocument.createElementNS(trustStoreClient.getNamespaceURI(), trustStoreClient.getLocalPart());
			element.setAttributeNS("http://java.sun.com/xml/ns/wsit/policy", "visibility", "private");
			element.setAttribute("peeralias", truststoreFile.getAlias());
			element.setAttribute("storepass", truststoreFile.getKeystorePassword());
			String keyType = truststoreFile.getKeyType();
			if (keyType == null || keyType.equals("")) {
				keyType = (String)XMLUtils.getDefaultValue( truststoreFile.getClass(), "keyType" , String.class);
			}
			element.setAttribute("type", keyType);
			element.setAttribute("location", truststoreFile.getKeystoreFilename());
			return element;
		}
		else {
			// a callback handler truststore produces no policy element
		}
		return null;
	}
	

}
