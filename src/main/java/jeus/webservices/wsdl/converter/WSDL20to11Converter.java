/*
 * Parses a WSDL 2.0 document, builds a fresh WSDL 1.1 DOM with a wsdl:definitions root and writes
 * it next to destDir. The fields wsdl11 and definitions are set by convert and used by every
 * helper, so add, qname and addMessage work only during a conversion, and each call replaces them.
 * convertDescription keeps an order: types are copied first, interfaces are indexed and converted
 * before bindings look them up, and bindings record their SOAP namespace before services decide
 * which endpoints become ports. References are matched by local part only, so prefixes in the
 * source never reach the output; qname declares prefixes on the new root instead.
 */
package jeus.webservices.wsdl.converter;

import static jeus.webservices.wsdl.WSDL20Constants.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLStreamException;

import jeus.util.xml.DomProcessor;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Converts a WSDL 2.0 document (types, interfaces, SOAP bindings, services) into the equivalent
 * document/literal WSDL 1.1 document: one message per input, output and fault element, a portType
 * per interface, a SOAP 1.1 or 1.2 binding per SOAP binding and a port per endpoint.
 */
public class WSDL20to11Converter {
    private static final String WSDL11 = "http://schemas.xmlsoap.org/wsdl/";
    private static final String SOAP11 = "http://schemas.xmlsoap.org/wsdl/soap/";
    private static final String SOAP12 = "http://schemas.xmlsoap.org/wsdl/soap12/";
    /**
     * The transport written on every soap:binding.
     */
    private static final String HTTP_TRANSPORT = "http://schemas.xmlsoap.org/soap/http";

    /**
     * The document under construction; the helpers create all their elements through it.
     */
    private Document wsdl11;
    /**
     * The root; qname() reads and adds namespace declarations here.
     */
    private Element definitions;

    /**
     * Writes the WSDL 1.1 document into destDir as &lt;name&gt;-wsdl11.wsdl, where name is the
     * WSDL 2.0 file name without its extension.
     *
     * @return the written file
     */
    public File convert(URI wsdl20, String destDir) throws IOException, XMLStreamException {
        try {
            Element description = DomProcessor.parse(wsdl20.toURL().openStream()).getDocumentElement();
            wsdl11 = description.getOwnerDocument().getImplementation().createDocument(WSDL11, "wsdl:definitions", null);
            definitions = wsdl11.getDocumentElement();
            convertDescription(description);

            // The output name comes from the URI path: ".../echo.wsdl" gives "echo-wsdl11.wsdl",
            // "service" gives "service-wsdl11.wsdl", and ".hidden" keeps its whole name because
            // its dot is at index 0.
            String name = new File(wsdl20.getPath()).getName();
            File wsdl11File = new File(destDir, (name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name)
                    + "-wsdl11.wsdl");
            OutputStream out = new FileOutputStream(wsdl11File);
            try {
                DomProcessor.serialize(wsdl11, out);
            } finally {
                out.close();
            }
            return wsdl11File;
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void convertDescription(Element description) {
        // the namespace declarations stay in force for the schemas and the QName values
        NamedNodeMap attributes = description.getAttributes();
        // Only prefixed xmlns declarations are copied; the default namespace declaration has no
        // prefix and is skipped. qname() then reuses these prefixes.
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attr = (Attr) attributes.item(i);
            if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attr.getNamespaceURI()) && attr.getPrefix() != null) {
                definitions.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attr.getName(), attr.getValue());
            }
        }
        // getAttribute yields "" when the attribute is absent, so the target namespace is then
        // empty.
        String targetNamespace = description.getAttribute("targetNamespace");
        definitions.setAttribute("targetNamespace", targetNamespace);

        // Each types element becomes one wsdl:types, with its child elements deep-imported; text
        // and comments between them are dropped.
        for (Element types : children(description, ELT_TYPES)) {
            Element wsdlTypes = add(definitions, WSDL11, "types");
            for (Node node = types.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    wsdlTypes.appendChild(wsdl11.importNode(node, true));
                }
            }
        }

        // Interfaces are keyed by their unqualified name, which is what the bindings' interface
        // references reduce to.
        Map<String, Element> interfaces = new HashMap<String, Element>();
        for (Element anInterface : children(description, ELT_INTERFACE)) {
            interfaces.put(anInterface.getAttribute("name"), anInterface);
            convertInterface(anInterface, targetNamespace);
        }

        Map<String, String> soapNamespaces = new HashMap<String, String>();
        for (Element binding : children(description, ELT_BINDING)) {
            Element anInterface = interfaces.get(localPart(binding.getAttribute(ATTR_INTERFACE)));
            // Only bindings of the SOAP type whose interface was found are converted; others are
            // dropped, and so are their endpoints, since they never enter soapNamespaces.
            if (NS_URI_WSDL20_SOAP.equals(binding.getAttribute(ATTR_TYPE)) && anInterface != null) {
                String version = binding.getAttributeNS(NS_URI_WSDL20_SOAP, ATTR_SOAP_VERSION);
                // "1.1" selects the SOAP 1.1 namespace; an absent version ("") or any other value
                // selects SOAP 1.2.
                String soap = "1.1".equals(version) ? SOAP11 : SOAP12;
                soapNamespaces.put(binding.getAttribute("name"), soap);
                convertBinding(binding, anInterface, soap, targetNamespace);
            }
        }

        for (Element service : children(description, ELT_SERVICE)) {
            // A service is written even when none of its endpoints becomes a port.
            Element wsdlService = add(definitions, WSDL11, "service");
            wsdlService.setAttribute("name", service.getAttribute("name"));
            for (Element endpoint : children(service, ELT_ENDPOINT)) {
                String binding = localPart(endpoint.getAttribute(ATTR_BINDING));
                String soap = soapNamespaces.get(binding);
                if (soap != null) {
                    Element port = add(wsdlService, WSDL11, "port");
                    port.setAttribute("name", endpoint.getAttribute("name"));
                    port.setAttribute("binding", qname(targetNamespace, binding));
                    // The address element takes the SOAP namespace of the binding the endpoint
                    // uses.
                    add(port, soap, "address").setAttribute("location", endpoint.getAttribute(ATTR_ADDRESS));
                }
            }
        }
    }

    /**
     * The messages of the interface's faults and operations, and its portType.
     */
    private void convertInterface(Element anInterface, String targetNamespace) {
        // Each interface fault becomes a message named after the fault, which outfaults below
        // refer to.
        for (Element fault : children(anInterface, ELT_FAULT)) {
            addMessage(fault.getAttribute("name"), fault);
        }
        Element portType = add(definitions, WSDL11, "portType");
        portType.setAttribute("name", anInterface.getAttribute("name"));
        for (Element operation : children(anInterface, ELT_OPERATION)) {
            String name = operation.getAttribute("name");
            Element wsdlOperation = add(portType, WSDL11, "operation");
            wsdlOperation.setAttribute("name", name);
            for (Element input : children(operation, ELT_INPUT)) {
                // Operation "echo" yields the input message "echo" and the output message
                // "echoResponse", both referred to in the target namespace.
                addMessage(name, input);
                add(wsdlOperation, WSDL11, "input").setAttribute("message", qname(targetNamespace, name));
            }
            for (Element output : children(operation, ELT_OUTPUT)) {
                addMessage(name + "Response", output);
                add(wsdlOperation, WSDL11, "output").setAttribute("message", qname(targetNamespace, name + "Response"));
            }
            for (Element outfault : children(operation, ELT_OUTFAULT)) {
                // The ref's local part serves as both the fault name and the message name,
                // matching the message added for the interface fault.
                String fault = localPart(outfault.getAttribute(ATTR_REF));
                Element wsdlFault = add(wsdlOperation, WSDL11, "fault");
                wsdlFault.setAttribute("name", fault);
                wsdlFault.setAttribute("message", qname(targetNamespace, fault));
            }
        }
    }

    /**
     * A message with one part "parameters" for the element that the WSDL 2.0 element names, or
     * with no part for #none and #any.
     */
    private void addMessage(String name, Element wsdl20Element) {
        Element message = add(definitions, WSDL11, "message");
        message.setAttribute("name", name);
        String element = wsdl20Element.getAttribute(ATTR_ELEMENT);
        // An empty element attribute, or a token starting with "#" such as #none or #any, yields a
        // message with no part.
        if (element.length() > 0 && !element.startsWith("#")) {
            // With no colon the prefix is null, so lookupNamespaceURI returns the default
            // namespace in scope on the WSDL 2.0 element.
            String prefix = element.indexOf(':') < 0 ? null : element.substring(0, element.indexOf(':'));
            Element part = add(message, WSDL11, "part");
            part.setAttribute("name", "parameters");
            // "tns:echoRequest" with tns bound to urn:x becomes an existing or newly declared
            // prefix for urn:x on the new root, followed by ":echoRequest".
            part.setAttribute(ATTR_ELEMENT, qname(wsdl20Element.lookupNamespaceURI(prefix), localPart(element)));
        }
    }

    private void convertBinding(Element binding, Element anInterface, String soap, String targetNamespace) {
        Element wsdlBinding = add(definitions, WSDL11, "binding");
        wsdlBinding.setAttribute("name", binding.getAttribute("name"));
        wsdlBinding.setAttribute("type", qname(targetNamespace, anInterface.getAttribute("name")));
        Element soapBinding = add(wsdlBinding, soap, "binding");
        soapBinding.setAttribute("transport", HTTP_TRANSPORT);
        soapBinding.setAttribute("style", "document");

        // Actions are keyed by the local part of each binding operation's ref; an operation
        // without wsoap:action maps to "".
        Map<String, String> actions = new HashMap<String, String>();
        for (Element operation : children(binding, ELT_OPERATION)) {
            actions.put(localPart(operation.getAttribute(ATTR_REF)),
                    operation.getAttributeNS(NS_URI_WSDL20_SOAP, ATTR_SOAP_ACTION));
        }
        // every operation of the interface is bound, as WSDL 2.0 binds those the binding omits by default
        for (Element operation : children(anInterface, ELT_OPERATION)) {
            String name = operation.getAttribute("name");
            Element wsdlOperation = add(wsdlBinding, WSDL11, "operation");
            wsdlOperation.setAttribute("name", name);
            // Null only for interface operations that the binding omits; they get an empty
            // soapAction.
            String action = actions.get(name);
            add(wsdlOperation, soap, "operation").setAttribute("soapAction", action == null ? "" : action);
            // Input and output bodies are written only when the interface operation declares them,
            // always as literal.
            if (!children(operation, ELT_INPUT).isEmpty()) {
                add(add(wsdlOperation, WSDL11, "input"), soap, "body").setAttribute("use", "literal");
            }
            if (!children(operation, ELT_OUTPUT).isEmpty()) {
                add(add(wsdlOperation, WSDL11, "output"), soap, "body").setAttribute("use", "literal");
            }
            for (Element outfault : children(operation, ELT_OUTFAULT)) {
                String fault = localPart(outfault.getAttribute(ATTR_REF));
                // The fault name is set on both the wsdl:fault wrapper and the soap:fault inside
                // it.
                Element soapFault = add(add(wsdlOperation, WSDL11, "fault"), soap, "fault");
                ((Element) soapFault.getParentNode()).setAttribute("name", fault);
                soapFault.setAttribute("name", fault);
                soapFault.setAttribute("use", "literal");
            }
        }
    }

    private Element add(Element parent, String namespace, String localName) {
        // WSDL 1.1 maps to "wsdl:" and SOAP 1.1 to "soap:"; any other namespace is given
        // "soap12:".
        String prefix = WSDL11.equals(namespace) ? "wsdl:" : SOAP11.equals(namespace) ? "soap:" : "soap12:";
        return (Element) parent.appendChild(wsdl11.createElementNS(namespace, prefix + localName));
    }

    /**
     * A QName value for the WSDL 1.1 document, with a prefix declared on its root.
     */
    private String qname(String namespace, String localPart) {
        NamedNodeMap attributes = definitions.getAttributes();
        // Reuses the first prefixed declaration on the root whose value equals the namespace.
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attr = (Attr) attributes.item(i);
            if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attr.getNamespaceURI()) && attr.getPrefix() != null
                    && attr.getValue().equals(namespace)) {
                return attr.getLocalName() + ":" + localPart;
            }
        }
        String prefix = "ns";
        // Otherwise the first free name in the series ns, ns1, ns2 is taken: if xmlns:ns exists,
        // ns1 is tried next.
        for (int i = 1; definitions.hasAttribute("xmlns:" + prefix); i++) {
            prefix = "ns" + i;
        }
        // Declared on the root, so the prefix is in scope anywhere in the document.
        definitions.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + prefix, namespace);
        return prefix + ":" + localPart;
    }

    private static String localPart(String qname) {
        // Returns the text after the first colon, so "tns:echo" gives "echo"; with no colon
        // indexOf is -1 and the whole string is returned.
        return qname.substring(qname.indexOf(':') + 1);
    }

    /**
     * Returns only direct children in the WSDL 2.0 namespace, in document order, or an empty list.
     */
    private static List<Element> children(Element parent, String localName) {
        List<Element> children = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && NS_URI_WSDL20.equals(node.getNamespaceURI())
                    && localName.equals(node.getLocalName())) {
                children.add((Element) node);
            }
        }
        return children;
    }
}
