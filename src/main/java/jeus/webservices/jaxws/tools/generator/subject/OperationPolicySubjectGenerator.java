/*
 * Writes policy assertions for one operation of a port. Optional security and transaction settings
 * go into the operation's policy element, then the optional input and output message generators
 * fill their own elements. The operation element is found in the operation map under the port
 * component WSDL name joined to the operation WSDL name by a dot; the owning endpoint generator
 * supplies the port name when it calls generate. Settings or message generators that were never
 * set are skipped.
 */
package jeus.webservices.jaxws.tools.generator.subject;

import java.util.Map;

import jeus.util.xml.XMLUtils;
import jeus.webservices.jaxws.tools.policy.tx.ataassertion.AtAssertion;
import jeus.webservices.jaxws.tools.util.WsToolsException;
import jeus.xml.binding.jeusDD.OperationSecurityPolicyType;
import jeus.xml.binding.jeusDD.ProtectionType;
import jeus.xml.binding.jeusDD.SupportingTokenType;
import jeus.xml.binding.jeusDD.TxConfType;
import jeus.xml.binding.jeusDD.TxPolicyType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OperationPolicySubjectGenerator extends SubjectGenerator {
	/**
	 * Combined with the port name to form the map key, and also passed down to both message
	 * generators.
	 */
	private String operationWsdlName;
	private OperationSecurityPolicyType securityPolicy;
	private TxPolicyType txPolicy;
	private MessagePolicySubjectGenerator inputMessagePolicySubjectGenerator;
	private MessagePolicySubjectGenerator outputMessagePolicySubjectGenerator;

	public OperationPolicySubjectGenerator(Document wsdlDocument,
			boolean isServerside, String operationWsdlName) {
		this.wsdlDocument = wsdlDocument;
		this.isServerside = isServerside;
		this.operationWsdlName = operationWsdlName;
	}

	public void setSecurityPolicy(OperationSecurityPolicyType securityPolicy) {
		this.securityPolicy = securityPolicy;
	}

	public void setTxPolicy(TxPolicyType txPolicy) {
		this.txPolicy = txPolicy;
	}

	public void setInputMessagePolicySubjectGenerator(
			MessagePolicySubjectGenerator messagePolicySubjectGenerator) {
		this.inputMessagePolicySubjectGenerator = messagePolicySubjectGenerator;
	}

	public void setOutputMessagePolicySubjectGenerator(
			MessagePolicySubjectGenerator messagePolicySubjectGenerator) {
		this.outputMessagePolicySubjectGenerator = messagePolicySubjectGenerator;
	}

	public void generate(String portComponentWsdlName, Map operationPolicyMap,
			Map inputPolicyMap, Map outputPolicyMap) throws Exception {
		// The operation element lookup and its assertions run before the input and output
		// generators, so a bad operation name stops generation before any message element changes.
		generateInternal(portComponentWsdlName, operationPolicyMap);

		if (inputMessagePolicySubjectGenerator != null) {
			inputMessagePolicySubjectGenerator.generate(portComponentWsdlName,
					operationWsdlName, inputPolicyMap);
		}

		if (outputMessagePolicySubjectGenerator != null) {
			outputMessagePolicySubjectGenerator.generate(
					portComponentWsdlName, operationWsdlName, outputPolicyMap);
		}
	}

	private void generateInternal(String portComponentWsdlName,
			Map operationPolicyMap) throws Exception {
		Element operationPolicyElement = (Element) operationPolicyMap
				.get(portComponentWsdlName + "." + operationWsdlName);
		if (operationPolicyElement == null) {
			throw new WsToolsException("[ERROR] wrong operationWsdlName, '"
					+ operationWsdlName + "'.");
		}

		if (securityPolicy != null) {
			generateSecurityPolicy(operationPolicyElement);
		}

		if (txPolicy != null) {
			generateTxPolicy(operationPolicyElement);
		}
	}

	private void generateSecurityPolicy(Element operationPolicyElement)
			throws Exception {
		// The supporting token and protection are each written only when present, through the same
		// SubjectGenerator helpers the endpoint level uses.
		SupportingTokenType token = securityPolicy.getSupportingToken();
		if (token != null) {
			generateSecurityToken(token, operationPolicyElement);
		}

		ProtectionType protection = securityPolicy.getProtection();
		if (protection != null) {
			generateProtectionAssertion(protection, operationPolicyElement);
		}
	}

	private void generateTxPolicy(Element operationPolicyElement)
			throws Exception {
		TxConfType txConf = null;
		// An unset transaction configuration falls back to the default XMLUtils.getDefaultValue
		// reports for the txConf field of the policy class.
		if (txPolicy.isSetTxConf()) {
			txConf = txPolicy.getTxConf();
		} else {
			txConf = (TxConfType) XMLUtils.getDefaultValue(txPolicy.getClass(),
					"txConf", TxConfType.class);
		}

		AtAssertion atAssertion = new AtAssertion(wsdlDocument, txConf);
		atAssertion.generate(operationPolicyElement);
	}
}
