/*
 * Writes policy assertions for one port into the WSDL DOM. The caller sets optional addressing,
 * reliable-messaging and security settings, adds operation generators, then calls generate with
 * four maps of policy elements. generate looks up this port's binding policy element by port
 * component WSDL name, appends the endpoint-level assertions, then has each operation generator,
 * in insertion order, fill its operation, input and output elements. Absent settings are skipped;
 * unset fields of present settings take the value XMLUtils.getDefaultValue gives for the bound
 * class. The inherited wsdlDocument and isServerside fields go to every assertion built here.
 */
package jeus.webservices.jaxws.tools.generator.subject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jeus.util.xml.XMLUtils;
import jeus.webservices.jaxws.tools.policy.addressing.usingaddressing.UsingAddressing;
import jeus.webservices.jaxws.tools.policy.rm.rmassertion.RmAssertion;
import jeus.webservices.jaxws.tools.policy.security.DisableStreamingSecurityAssertion;
import jeus.webservices.jaxws.tools.policy.security.KeystoreAssertion;
import jeus.webservices.jaxws.tools.policy.security.STSConfiguration;
import jeus.webservices.jaxws.tools.policy.security.TrustAssertion;
import jeus.webservices.jaxws.tools.policy.security.WssAssertion;
import jeus.webservices.jaxws.tools.policy.security.assertion.binding.AsymmetricBinding;
import jeus.webservices.jaxws.tools.policy.security.assertion.binding.SymmetricBinding;
import jeus.webservices.jaxws.tools.policy.security.assertion.binding.TransportBinding;
import jeus.webservices.jaxws.tools.util.WsToolsException;
import jeus.xml.binding.jeusDD.AddressingPolicyType;
import jeus.xml.binding.jeusDD.AlgorithmSuiteType;
import jeus.xml.binding.jeusDD.AsymmetricBindingType;
import jeus.xml.binding.jeusDD.EndpointSecurityPolicyType;
import jeus.xml.binding.jeusDD.KeyTruststoreType;
import jeus.xml.binding.jeusDD.LayoutType;
import jeus.xml.binding.jeusDD.ProtectionType;
import jeus.xml.binding.jeusDD.RmPolicyType;
import jeus.xml.binding.jeusDD.SecurityBindingType;
import jeus.xml.binding.jeusDD.StsConfigurationType;
import jeus.xml.binding.jeusDD.SupportingTokenType;
import jeus.xml.binding.jeusDD.SymmetricBindingType;
import jeus.xml.binding.jeusDD.TokenType;
import jeus.xml.binding.jeusDD.TransportBindingType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EndpointPolicySubjectGenerator extends SubjectGenerator {
	/**
	 * Key into the binding policy map, and also passed to each operation generator as the prefix
	 * of its own lookups.
	 */
	private String portComponentWsdlName;
	private AddressingPolicyType addressingPolicy;
	private RmPolicyType rmPolicy;
	private EndpointSecurityPolicyType securityPolicy;
	/**
	 * Filled by addOperationPolicySubjectGenerator and processed in insertion order after the
	 * endpoint assertions are written.
	 */
	private List<OperationPolicySubjectGenerator> operationPolicySubjectGenerators;

	public EndpointPolicySubjectGenerator(Document wsdlDocument,
			boolean isServerside, String portComponentWsdlName) {
		this.operationPolicySubjectGenerators = new ArrayList<OperationPolicySubjectGenerator>();

		this.wsdlDocument = wsdlDocument;
		this.isServerside = isServerside;
		this.portComponentWsdlName = portComponentWsdlName;
	}

	public void setAddressingPolicy(AddressingPolicyType addressingPolicy) {
		this.addressingPolicy = addressingPolicy;
	}

	public void setRmPolicy(RmPolicyType rmPolicy) {
		this.rmPolicy = rmPolicy;
	}

	public void setSecurityPolicy(EndpointSecurityPolicyType securityPolicy) {
		this.securityPolicy = securityPolicy;
	}

	public void addOperationPolicySubjectGenerator(
			OperationPolicySubjectGenerator operationPolicySubjectGenerator) {
		this.operationPolicySubjectGenerators
				.add(operationPolicySubjectGenerator);
	}

	/**
	 * The binding element is found and populated before any operation generator runs, so a wrong
	 * port name fails with WsToolsException before any operation element is touched.
	 */
	public void generate(Map bindingPolicyMap, Map operationPolicyMap,
			Map inputPolicyMap, Map outputPolicyMap) throws Exception {
		generateInternal(bindingPolicyMap);

		Iterator<OperationPolicySubjectGenerator> iter = operationPolicySubjectGenerators
				.iterator();
		while (iter.hasNext()) {
			OperationPolicySubjectGenerator operationPolicySubjectGenerator = iter
					.next();
			operationPolicySubjectGenerator.generate(portComponentWsdlName,
					operationPolicyMap, inputPolicyMap, outputPolicyMap);
		}
	}

	private void generateInternal(Map bindingPolicyMap) throws Exception {
		// The map is keyed by port component WSDL name; e.g. a subject for HelloPort writes into
		// the element stored under key HelloPort, and a missing key means the name matches no
		// binding.
		Element bindingPolicyElement = (Element) bindingPolicyMap
				.get(portComponentWsdlName);
		if (bindingPolicyElement == null) {
			throw new WsToolsException("[ERROR] wrong portComponentWsdlName, '"
					+ portComponentWsdlName + "'.");
		}

		// Assertions are appended in a fixed order (addressing, then reliable messaging, then
		// security), each only when its setting was supplied.
		if (addressingPolicy != null) {
			generateAddressingPolicy(bindingPolicyElement);
		}

		if (rmPolicy != null) {
			generateRmPolicy(bindingPolicyElement);
		}

		if (securityPolicy != null) {
			generateSecurityPolicy(bindingPolicyElement);
		}
	}

	private void generateAddressingPolicy(Element bindingPolicyElement)
			throws Exception {
		// The boolean handed to UsingAddressing records whether the WwwW3Org option is set; apart
		// from that flag, both branches build and generate the same assertion.
		if (addressingPolicy.isSetWwwW3Org()) {
			UsingAddressing usingAddressing = new UsingAddressing(wsdlDocument,
					true);
			usingAddressing.generate(bindingPolicyElement);
		} else {
			UsingAddressing usingAddressing = new UsingAddressing(wsdlDocument,
					false);
			usingAddressing.generate(bindingPolicyElement);
		}
	}

	private void generateRmPolicy(Element bindingPolicyElement) throws Exception {
		// Reliable messaging assertions are written only on the server side; on the client side a
		// supplied RM policy produces nothing.
		if (isServerside) {
			Long inactivityTimeout = null;
			if (rmPolicy.isSetInactivityTimeout()) {
				inactivityTimeout = rmPolicy.getInactivityTimeout();
			} else {
				// An unset inactivity timeout falls back to the default that
				// XMLUtils.getDefaultValue reports for the inactivityTimeout field of the RM
				// policy class.
				inactivityTimeout = (Long) XMLUtils.getDefaultValue(rmPolicy.getClass(), "inactivityTimeout", Long.class);
			}
			
			Long acknowledgementInterval = null;
			if (rmPolicy.isSetAcknowledgementInterval()) {
				acknowledgementInterval = rmPolicy.getAcknowledgementInterval();
			} else {
				acknowledgementInterval = (Long) XMLUtils.getDefaultValue(rmPolicy.getClass(), "acknowledgementInterval", Long.class);
			}
			
			RmAssertion rmAssertion = new RmAssertion(wsdlDocument,
					inactivityTimeout, acknowledgementInterval);
			rmAssertion.generate(bindingPolicyElement);
		}
	}

	private void generateSecurityPolicy(Element bindingPolicyElement)
			throws Exception {
		// Only one binding branch runs: transport is checked before symmetric, then asymmetric.
		// With no binding element the method goes straight to the supporting token and protection.
		SecurityBindingType securityBinding = securityPolicy
				.getSecurityBinding();
		if (securityBinding != null) {
			if (securityBinding.isSetTransportBinding()) {
				TransportBindingType transportBinding = securityBinding
						.getTransportBinding();

				// The token is read directly, with no set check or default applied, unlike the
				// fields below.
				TokenType token = transportBinding.getTransportToken();
				
				AlgorithmSuiteType algorithmSuite = null;
				
				if (transportBinding.isSetAlgorithmSuite()) {
					algorithmSuite = transportBinding.getAlgorithmSuite();
				} else {
					algorithmSuite = (AlgorithmSuiteType)
					XMLUtils.getDefaultValue(transportBinding.getClass(), "algorithmSuite", AlgorithmSuiteType.class);
				}
				
				LayoutType layout = null;
				
				if (transportBinding.isSetLayout()) {
					layout = transportBinding.getLayout();
				} else {
					layout = (LayoutType)XMLUtils.getDefaultValue(transportBinding.getClass(), "layout", LayoutType.class);
				}

				// Algorithm suite, layout and timestamp each take the configured value if set,
				// otherwise the field default of the transport binding class.
				boolean timestamp = false;
				
				if (transportBinding .isSetTimestamp()) {
					timestamp = transportBinding.getTimestamp();
				} else {
					timestamp = (Boolean) XMLUtils.getDefaultValue(transportBinding.getClass(), "timestamp", Boolean.class);
				}
				
				TransportBinding transportBindingAssertion = new TransportBinding(
						isServerside, wsdlDocument, token, algorithmSuite, layout, timestamp);
				transportBindingAssertion.generate(bindingPolicyElement);
			} else if (securityBinding.isSetSymmetricBinding()) {
				SymmetricBindingType symmetricBinding = securityBinding
						.getSymmetricBinding();
				TokenType token = symmetricBinding.getProtectionToken();
				AlgorithmSuiteType algorithmSuite = null;
				
				if (symmetricBinding.isSetAlgorithmSuite()) {
					algorithmSuite = symmetricBinding.getAlgorithmSuite();
				} else {
					algorithmSuite = (AlgorithmSuiteType)
					XMLUtils.getDefaultValue(symmetricBinding.getClass(), "algorithmSuite", AlgorithmSuiteType.class);
				}
				
				LayoutType layout = null;
				
				if (symmetricBinding.isSetLayout()) {
					layout = symmetricBinding.getLayout();
				} else {
					layout = (LayoutType) XMLUtils.getDefaultValue(symmetricBinding.getClass(), "layout", LayoutType.class);
				}
				
				boolean timestamp = false;
				
				if (symmetricBinding.isSetTimestamp()) {
					timestamp = symmetricBinding.getTimestamp();
				} else {
					timestamp = (Boolean) XMLUtils.getDefaultValue(symmetricBinding.getClass(), "timestamp", Boolean.class);
				}
				
				// Symmetric binding adds encryptSignature and encryptBeforeSigning to the
				// transport fields, each resolved the same set-or-default way. The default lookup
				// uses the field name spelled encryptBeforeSiging, as in the bound class.
				boolean encryptSignature = false;
				
				if (symmetricBinding.isSetEncryptSignature()) {
					encryptSignature = symmetricBinding.getEncryptSignature();
				} else {
					encryptSignature = (Boolean) XMLUtils.getDefaultValue(symmetricBinding.getClass(), "encryptSignature", Boolean.class);
				}
				
				boolean encryptBeforeSigning = false;
				
				if (symmetricBinding.isSetEncryptBeforeSiging()) {
					encryptBeforeSigning = symmetricBinding
							.getEncryptBeforeSiging();
				} else {
					encryptBeforeSigning = (Boolean) XMLUtils.getDefaultValue(symmetricBinding.getClass(), "encryptBeforeSiging", Boolean.class);
				}
				
				SymmetricBinding symmetricBindingAssertion = new SymmetricBinding(
						isServerside, wsdlDocument, token, algorithmSuite,
						layout, timestamp, encryptSignature,
						encryptBeforeSigning);
				symmetricBindingAssertion.generate(bindingPolicyElement);
			} else if (securityBinding.isSetAsymmetricBinding()) {
				AsymmetricBindingType asymmetricBinding = securityBinding
						.getAsymmetricBinding();
				// Asymmetric binding reads separate initiator and recipient tokens without
				// defaults, and has no encryptSignature option.
				TokenType initiatorToken = asymmetricBinding
						.getInitiatorToken();
				TokenType recipientToken = asymmetricBinding
						.getRecipientToken();
				AlgorithmSuiteType algorithmSuite = null;
				if (asymmetricBinding.isSetAlgorithmSuite()) {
					algorithmSuite = asymmetricBinding.getAlgorithmSuite();
				} else {
					algorithmSuite = (AlgorithmSuiteType)
					XMLUtils.getDefaultValue(asymmetricBinding.getClass(), "algorithmSuite", AlgorithmSuiteType.class);
				}
				
				LayoutType layout = null;

				if (asymmetricBinding.isSetLayout()) {
					layout = asymmetricBinding.getLayout();
				} else {
					layout = (LayoutType) XMLUtils.getDefaultValue(asymmetricBinding.getClass(), "layout", LayoutType.class);
				}

				boolean timestamp = false;
				
				if (asymmetricBinding.isSetTimestamp()) {
					timestamp = asymmetricBinding.getTimestamp();
				} else {
					timestamp = (Boolean) XMLUtils.getDefaultValue(asymmetricBinding.getClass(), "timestamp", Boolean.class);
				}
				
				boolean encryptBeforeSigning = false;
				
				if (asymmetricBinding.isSetEncryptBeforeSiging()) {
					encryptBeforeSigning = asymmetricBinding
							.getEncryptBeforeSiging();
				} else {
					encryptBeforeSigning = (Boolean) XMLUtils.getDefaultValue(asymmetricBinding.getClass(), "encryptBeforeSiging", Boolean.class);
				}

				AsymmetricBinding asymmetricBindingAssertion = new AsymmetricBinding(
						isServerside, wsdlDocument, initiatorToken,
						recipientToken, algorithmSuite, layout, timestamp,
						encryptBeforeSigning);
				asymmetricBindingAssertion.generate(bindingPolicyElement);
			}
		}

		// The supporting token and protection are written only when present, using
		// SubjectGenerator helpers that operation-level generation also calls.
		SupportingTokenType token = securityPolicy.getToken();
		if (token != null) {
			generateSecurityToken(token, bindingPolicyElement);
		}

		ProtectionType protection = securityPolicy.getProtection();
		if (protection != null) {
			generateProtectionAssertion(protection, bindingPolicyElement);
		}

		// From here on, the WSS, trust, streaming, STS and keystore assertions are always built
		// and generated whenever a security policy exists. Each receives a resolved value or null,
		// and the assertion class decides what to emit.
		int wssVersion;
		if (securityPolicy.isSetWssVersion()) {
			wssVersion = securityPolicy.getWssVersion();
		} else {
			wssVersion = (Integer) XMLUtils.getDefaultValue(securityPolicy.getClass(), "wssVersion", Integer.class);
		}
		
		WssAssertion wssAssertion = new WssAssertion(this.isServerside,
				wsdlDocument, wssVersion);
		wssAssertion.generate(bindingPolicyElement);

		boolean isTrust;
		if (securityPolicy.isSetTrust()) {
			isTrust = securityPolicy.getTrust();
		} else {
			isTrust = (Boolean) XMLUtils.getDefaultValue(securityPolicy.getClass(), "trust", Boolean.class);
		}
		
		TrustAssertion trustAssertion = new TrustAssertion(this.isServerside,
				wsdlDocument, isTrust);
		trustAssertion.generate(bindingPolicyElement);

		boolean isDisableStreamingSecurity;
		if (securityPolicy.isSetDisableStreamingSecurity()) {
			isDisableStreamingSecurity = securityPolicy
					.getDisableStreamingSecurity();
		} else {
			isDisableStreamingSecurity = (Boolean) XMLUtils.getDefaultValue(securityPolicy.getClass(), "disableStreamingSecurity", Boolean.class);
		}
		
		DisableStreamingSecurityAssertion disableStreamingSecurityAssertion = new DisableStreamingSecurityAssertion(
				this.isServerside, wsdlDocument, isDisableStreamingSecurity);
		disableStreamingSecurityAssertion.generate(bindingPolicyElement);

		// Unlike the flags above, an unset STS configuration is passed on as null rather than
		// replaced by a default.
		StsConfigurationType stsConfigurationType = null;
		if (securityPolicy.isSetStsConfiguration()) {
			stsConfigurationType = securityPolicy.getStsConfiguration();
		}
		STSConfiguration stsConfiguration = new STSConfiguration(
				this.isServerside, wsdlDocument, stsConfigurationType);
		stsConfiguration.generate(bindingPolicyElement);

		KeyTruststoreType keystore = null;
		if (securityPolicy.isSetKeystore()) {
			keystore = securityPolicy.getKeystore();
		}

		KeyTruststoreType truststore = null;
		if (securityPolicy.isSetTruststore()) {
			truststore = securityPolicy.getTruststore();
		}

		// Keystore and truststore are resolved independently, so either may be null while the
		// other is set.
		KeystoreAssertion keystoreAssertion = new KeystoreAssertion(
				this.isServerside, wsdlDocument, keystore, truststore);
		keystoreAssertion.generate(bindingPolicyElement);
	}
}
