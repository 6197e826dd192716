/*
 * Builds the WS-AtomicTransaction policy assertions of one operation from its transaction
 * attribute and appends them to the operation's policy element. Every element is created in the
 * WSDL document given to the constructor, so the policy element passed to generate has to belong
 * to that same document.
 */
package jeus.webservices.jaxws.tools.policy.tx.ataassertion;

import javax.xml.namespace.QName;

import jeus.xml.binding.jeusDD.TxConfType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.xml.ws.api.tx.at.WsatNamespace;
import com.sun.xml.ws.policy.sourcemodel.wspolicy.NamespaceVersion;
import com.sun.xml.ws.policy.sourcemodel.wspolicy.XmlToken;
import com.sun.xml.ws.tx.at.policy.AtAlwaysCapability;

/**
 * The WS-AtomicTransaction assertions of an operation for its transaction attribute: mandatory
 * needs a flowed transaction, required and supports accept one, required and requires-new can
 * always begin one; not-supported and never write nothing.
 */
public class AtAssertion {
	private Document wsdlDocument;
	private TxConfType txConf;

	public AtAssertion(Document wsdlDocument, TxConfType txConf) {
		this.wsdlDocument = wsdlDocument;
		this.txConf = txConf;
	}

	public void generate(Element operationPolicyElement) {
		if (txConf == TxConfType.MANDATORY || txConf == TxConfType.REQUIRED || txConf == TxConfType.SUPPORTS) {
			Element atAssertion = element(com.sun.xml.ws.tx.at.policy.AtAssertion
					.nameForNamespace(WsatNamespace.WSAT200410));
			if (txConf != TxConfType.MANDATORY) {
				QName optional = NamespaceVersion.v1_2.asQName(XmlToken.Optional);
				// The attribute gets a qualified name, the default WS-Policy 1.2 prefix joined to
				// the local part by a colon, and the value "true". So required and supports mark
				// the assertion optional, while mandatory leaves it plain.
				atAssertion.setAttributeNS(optional.getNamespaceURI(), NamespaceVersion.v1_2
						.getDefaultNamespacePrefix() + ":" + optional.getLocalPart(), "true");
			}
			operationPolicyElement.appendChild(atAssertion);
		}
		// REQUIRED passes both checks and gets both elements; any attribute matched by neither
		// check adds nothing.
		if (txConf == TxConfType.REQUIRED || txConf == TxConfType.REQUIRES_NEW) {
			operationPolicyElement.appendChild(element(AtAlwaysCapability.NAME));
		}
	}

	private Element element(QName name) {
		// createElementNS makes the element owned by wsdlDocument, and DOM only lets appendChild
		// take a node of the same document.
		return wsdlDocument.createElementNS(name.getNamespaceURI(), name.getLocalPart());
	}
}
