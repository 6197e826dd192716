package jeus.webservices.jaxws.tools.generator.subject;

import java.util.Map;

import jeus.webservices.jaxws.tools.util.WsToolsException;
import jeus.xml.binding.jeusDD.OperationSecurityPolicyType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds the supporting token and protection assertions of one message (input or output) of an
 * operation to that message's policy element.
 */
public class MessagePolicySubjectGenerator extends SubjectGenerator {
	private OperationSecurityPolicyType securityPolicy;

	public MessagePolicySubjectGenerator(Document wsdlDocument, boolean isServerside,
			OperationSecurityPolicyType securityPolicy) {
		this.wsdlDocument = wsdlDocument;
		this.isServerside = isServerside;
		this.securityPolicy = securityPolicy;
	}

	/**
	 * messagePolicyMap is keyed "port.operation", like the operation policies.
	 */
	public void generate(String portComponentWsdlName, String operationWsdlName, Map messagePolicyMap)
			throws Exception {
		Element messagePolicyElement = (Element) messagePolicyMap.get(portComponentWsdlName + "."
				+ operationWsdlName);
		if (messagePolicyElement == null) {
			throw new WsToolsException("[ERROR] wrong operationWsdlName, '" + operationWsdlName + "'.");
		}

		if (securityPolicy != null) {
			if (securityPolicy.getSupportingToken() != null) {
				generateSecurityToken(securityPolicy.getSupportingToken(), messagePolicyElement);
			}
			if (securityPolicy.getProtection() != null) {
				generateProtectionAssertion(securityPolicy.getProtection(), messagePolicyElement);
			}
		}
	}
}
