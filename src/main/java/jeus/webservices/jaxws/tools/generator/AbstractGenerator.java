package jeus.webservices.jaxws.tools.generator;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;

import jeus.webservices.jaxws.tools.generator.subject.EndpointPolicySubjectGenerator;
import jeus.webservices.jaxws.tools.generator.subject.MessagePolicySubjectGenerator;
import jeus.webservices.jaxws.tools.generator.subject.OperationPolicySubjectGenerator;
import jeus.xml.binding.jeusDD.EndpointPolicySubjectType;
import jeus.xml.binding.jeusDD.MessagePolicySubjectType;
import jeus.xml.binding.jeusDD.OperationPolicySubjectType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.xml.ws.policy.PolicyConstants;
import com.sun.xml.ws.policy.sourcemodel.wspolicy.NamespaceVersion;
import com.sun.xml.ws.policy.sourcemodel.wspolicy.XmlToken;

/**
 * Writes the policies of a policy configuration into a WSDL document: one policy for the binding
 * of each port, and one for each operation and each input and output of that binding, each
 * referenced from its WSDL element. Subclasses register the policy subjects (initInternal) and
 * write the document (serializeWsitFile).
 */
public abstract class AbstractGenerator {
	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
	private static final NamespaceVersion WSP = NamespaceVersion.v1_2;

	protected Document wsdlDocument;
	protected Definition wsdlDefinition;
	protected String destDir;
	protected String seiName;

	private List<EndpointPolicySubjectGenerator> endpointPolicySubjectGenerators = new ArrayList<EndpointPolicySubjectGenerator>();
	/** Policy assertions' parents (the wsp:All elements) by port name, or by "port.operation". */
	private Map<String, Element> bindingPolicyMap = new HashMap<String, Element>();
	private Map<String, Element> operationPolicyMap = new HashMap<String, Element>();
	private Map<String, Element> inputPolicyMap = new HashMap<String, Element>();
	private Map<String, Element> outputPolicyMap = new HashMap<String, Element>();
	/** Each wsp:All with the WSDL element that refers to its policy. */
	private Map<Element, Element> policySubjects = new LinkedHashMap<Element, Element>();

	protected AbstractGenerator(Document wsdlDocument, Definition wsdlDefinition, String destDir, String seiName)
			throws Exception {
		this.wsdlDocument = wsdlDocument;
		this.wsdlDefinition = wsdlDefinition;
		this.destDir = destDir;
		this.seiName = seiName;

		Iterator services = wsdlDefinition.getServices().values().iterator();
		while (services.hasNext()) {
			Iterator ports = ((Service) services.next()).getPorts().values().iterator();
			while (ports.hasNext()) {
				Port port = (Port) ports.next();
				Binding binding = port.getBinding();
				Element bindingElement = binding == null ? null : child(wsdlDocument.getDocumentElement(), "binding",
						binding.getQName().getLocalPart());
				// a binding of an imported document is not written here
				if (bindingElement != null) {
					addPolicies(port.getName(), binding, bindingElement);
				}
			}
		}
	}

	private void addPolicies(String portName, Binding binding, Element bindingElement) {
		bindingPolicyMap.put(portName, policy(bindingElement, portName + "Policy"));
		Iterator operations = binding.getBindingOperations().iterator();
		while (operations.hasNext()) {
			String operationName = ((BindingOperation) operations.next()).getName();
			Element operationElement = child(bindingElement, "operation", operationName);
			String key = portName + "." + operationName;
			String id = portName + "_" + operationName + "_";
			operationPolicyMap.put(key, policy(operationElement, id + "Policy"));
			Element input = child(operationElement, "input", null);
			if (input != null) {
				inputPolicyMap.put(key, policy(input, id + "Input_Policy"));
			}
			Element output = child(operationElement, "output", null);
			if (output != null) {
				outputPolicyMap.put(key, policy(output, id + "Output_Policy"));
			}
		}
	}

	/**
	 * A new wsp:Policy with the given wsu:Id; returns the wsp:All that takes its assertions.
	 */
	private Element policy(Element subject, String id) {
		Element policy = wspElement(XmlToken.Policy);
		policy.setAttributeNS(PolicyConstants.WSU_NAMESPACE_URI, PolicyConstants.WSU_NAMESPACE_PREFIX + ":"
				+ PolicyConstants.WSU_ID.getLocalPart(), id);
		Element all = (Element) policy.appendChild(wspElement(XmlToken.ExactlyOne)).appendChild(
				wspElement(XmlToken.All));
		policySubjects.put(all, subject);
		return all;
	}

	private Element wspElement(XmlToken token) {
		return wsdlDocument.createElementNS(WSP.toString(), WSP.getDefaultNamespacePrefix() + ":" + token);
	}

	/**
	 * The first WSDL child element of that local name and, unless name is null, that name attribute.
	 */
	private static Element child(Element parent, String localName, String name) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && WSDL_NS.equals(node.getNamespaceURI())
					&& localName.equals(node.getLocalName())
					&& (name == null || name.equals(((Element) node).getAttribute("name")))) {
				return (Element) node;
			}
		}
		return null;
	}

	/**
	 * Registers the policy subjects of one endpoint: the endpoint's and those of its operations and
	 * their messages.
	 */
	protected void initInternal(EndpointPolicySubjectType endpointPolicySubject, boolean isServerside,
			String portComponentWsdlName) throws Exception {
		EndpointPolicySubjectGenerator endpointGenerator = new EndpointPolicySubjectGenerator(wsdlDocument,
				isServerside, portComponentWsdlName);
		endpointGenerator.setAddressingPolicy(endpointPolicySubject.getAddressingPolicy());
		endpointGenerator.setRmPolicy(endpointPolicySubject.getRmPolicy());
		endpointGenerator.setSecurityPolicy(endpointPolicySubject.getSecurityPolicy());

		for (OperationPolicySubjectType operationPolicySubject : endpointPolicySubject.getOperationPolicySubject()) {
			OperationPolicySubjectGenerator operationGenerator = new OperationPolicySubjectGenerator(wsdlDocument,
					isServerside, operationPolicySubject.getOperationWsdlName());
			operationGenerator.setSecurityPolicy(operationPolicySubject.getSecurityPolicy());
			operationGenerator.setTxPolicy(operationPolicySubject.getTxPolicy());
			operationGenerator.setInputMessagePolicySubjectGenerator(messageGenerator(
					operationPolicySubject.getInputMessagePolicySubject(), isServerside));
			operationGenerator.setOutputMessagePolicySubjectGenerator(messageGenerator(
					operationPolicySubject.getOutputMessagePolicySubject(), isServerside));
			endpointGenerator.addOperationPolicySubjectGenerator(operationGenerator);
		}
		endpointPolicySubjectGenerators.add(endpointGenerator);
	}

	private MessagePolicySubjectGenerator messageGenerator(MessagePolicySubjectType messagePolicySubject,
			boolean isServerside) {
		if (messagePolicySubject == null) {
			return null;
		}
		return new MessagePolicySubjectGenerator(wsdlDocument, isServerside, messagePolicySubject.getSecurityPolicy());
	}

	/**
	 * Writes the policies into the document and the document into destDir.
	 *
	 * @param deleteWsdlFile whether the WSDL file that the document was read from is deleted then
	 */
	public void generate(boolean deleteWsdlFile) throws Exception {
		for (EndpointPolicySubjectGenerator endpointGenerator : endpointPolicySubjectGenerators) {
			endpointGenerator.generate(bindingPolicyMap, operationPolicyMap, inputPolicyMap, outputPolicyMap);
		}

		// only policies that hold assertions are written and referenced
		Element definitions = wsdlDocument.getDocumentElement();
		for (Map.Entry<Element, Element> entry : policySubjects.entrySet()) {
			if (entry.getKey().hasChildNodes()) {
				Element policy = (Element) entry.getKey().getParentNode().getParentNode();
				Element reference = wspElement(XmlToken.PolicyReference);
				reference.setAttribute("URI", "#" + policy.getAttributeNS(PolicyConstants.WSU_NAMESPACE_URI,
						PolicyConstants.WSU_ID.getLocalPart()));
				Element subject = entry.getValue();
				subject.insertBefore(reference, subject.getFirstChild());
				definitions.appendChild(policy);
			}
		}

		serializeWsitFile();

		if (deleteWsdlFile) {
			URI wsdlURI = new URI(wsdlDefinition.getDocumentBaseURI());
			if ("file".equals(wsdlURI.getScheme())) {
				new File(wsdlURI).delete();
			}
		}
	}

	protected abstract void serializeWsitFile() throws Exception;
}
