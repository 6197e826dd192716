/*
 * Qualified names of the policy assertions, each fixed once when the class loads from the
 * local-name constants of the WSIT security and encoding libraries. The SecurityPolicy names share
 * one namespace. The key store, trust store and STS names instead take the namespace of the server
 * or client configuration they belong to.
 */
package jeus.webservices.jaxws.tools.util;

import javax.xml.namespace.QName;

import com.sun.xml.ws.encoding.policy.EncodingConstants;
import com.sun.xml.ws.security.impl.policy.Constants;
import com.sun.xml.ws.security.policy.SecurityPolicyVersion;

/**
 * Names of the policy assertions written by the WSIT generators: WS-SecurityPolicy 2005/07
 * assertions and the configuration elements of the WSIT runtime.
 */
public class WsToolsConstant {
  /**
   * Every SecurityPolicy name below is built on this one namespace. They therefore all stay on the
   * 2005/07 version, and changing the version here changes each of them together.
   */
  private static final String SP = SecurityPolicyVersion.SECURITYPOLICY200507.namespaceUri;

  public static final QName asymmetricBinding = new QName(SP, Constants.AsymmetricBinding);
  public static final QName bootstrapPolicy = new QName(SP, Constants.BootstrapPolicy);
  public static final QName initiatorToken = new QName(SP, Constants.InitiatorToken);
  public static final QName recipientToken = new QName(SP, Constants.RecipientToken);
  public static final QName mustSupportIssuedTokens = new QName(SP, Constants.MustSupportIssuedTokens);
  public static final QName mustSupportRefEncryptedKey = new QName(SP, Constants.MustSupportRefEncryptedKey);
  public static final QName mustSupportRefIssuerSerial = new QName(SP, Constants.MustSupportRefIssuerSerial);
  public static final QName mustSupportRefKeyIdentifier = new QName(SP, Constants.MustSupportRefKeyIdentifier);
  public static final QName mustSupportRefThumbprint = new QName(SP, Constants.MustSupportRefThumbprint);
  public static final QName requireClientEntropy = new QName(SP, Constants.RequireClientEntropy);
  public static final QName requireServerEntropy = new QName(SP, Constants.RequireServerEntropy);
  public static final QName requireDerivedKeys = new QName(SP, Constants.RequireDerivedKeys);
  public static final QName samlToken = new QName(SP, Constants.SamlToken);
  public static final QName secureConversationToken = new QName(SP, Constants.SecureConversationToken);
  public static final QName trust10 = new QName(SP, Constants.Trust10);
  public static final QName usernameToken = new QName(SP, Constants.UsernameToken);
  public static final QName wss10 = new QName(SP, Constants.Wss10);
  public static final QName wss11 = new QName(SP, Constants.Wss11);
  public static final QName wssSamlV20Token11 = new QName(SP, Constants.WssSamlV20Token11);
  public static final QName wssUsernameToken10 = new QName(SP, Constants.WssUsernameToken10);
  public static final QName wssX509V3Token10 = new QName(SP, Constants.WssX509V3Token10);
  public static final QName x509Token = new QName(SP, Constants.X509Token);

  /**
   * KeyStore and TrustStore each appear twice with the same local name. Only the namespace tells
   * the server element from the client element, so comparisons must use the whole QName, not the
   * local part alone.
   */
  public static final QName keyStoreServer = new QName(Constants.SUN_WSS_SECURITY_SERVER_POLICY_NS, Constants.KeyStore);
  public static final QName keyStoreClient = new QName(Constants.SUN_WSS_SECURITY_CLIENT_POLICY_NS, Constants.KeyStore);
  public static final QName trustStoreServer = new QName(Constants.SUN_WSS_SECURITY_SERVER_POLICY_NS, Constants.TrustStore);
  public static final QName trustStoreClient = new QName(Constants.SUN_WSS_SECURITY_CLIENT_POLICY_NS, Constants.TrustStore);
  /**
   * Unlike its neighbours, the STS configuration takes its local part from a literal string rather
   * than a library constant, under the trust server namespace.
   */
  public static final QName stsConfiguration = new QName(Constants.SUN_TRUST_SERVER_SECURITY_POLICY_NS, "STSConfiguration");
  /**
   * Taken as it is from the encoding library rather than built here, so it keeps that library's
   * own namespace and local name.
   */
  public static final QName utf816FFFECharacterEncoding = EncodingConstants.UTF816FFFE_CHARACTER_ENCODING_ASSERTION;
}
