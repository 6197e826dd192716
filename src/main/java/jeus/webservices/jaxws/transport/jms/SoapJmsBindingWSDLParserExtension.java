package jeus.webservices.jaxws.transport.jms;

import com.sun.xml.ws.api.model.wsdl.editable.EditableWSDLBoundPortType;
import com.sun.xml.ws.api.wsdl.parser.WSDLParserExtension;
import com.sun.xml.ws.api.wsdl.parser.WSDLParserExtensionContext;
import com.sun.xml.ws.streaming.XMLStreamReaderUtil;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class SoapJmsBindingWSDLParserExtension extends WSDLParserExtension {
    private static final String SOAPJMS_NAMESPACE =
            "http://www.w3.org/2010/soapjms/";
    private static final QName jndiContextParameterQName =
            new QName(SOAPJMS_NAMESPACE, "jndiContextParameter");
    private static final QName jndiConnectionFactoryNameQName =
            new QName(SOAPJMS_NAMESPACE, "jndiConnectionFactoryName");
    private static final QName jndiInitialContextFactoryQName =
            new QName(SOAPJMS_NAMESPACE, "jndiInitialContextFactory");
    private static final QName jndiURLQName = new QName(SOAPJMS_NAMESPACE, "jndiURL");
    private static final QName deliveryModeQName = new QName(SOAPJMS_NAMESPACE, "deliveryMode");
    private static final QName priorityQName = new QName(SOAPJMS_NAMESPACE, "priority");
    private static final QName timeToLiveQName = new QName(SOAPJMS_NAMESPACE, "timeToLive");
    private static final QName replyToNameQName = new QName(SOAPJMS_NAMESPACE, "replyToName");
    private static final QName topicReplyToNameQName = new QName(SOAPJMS_NAMESPACE, "topicReplyToName");
    private static final String jndiCntxParmNamePrefix = "jndi-";
    private static final String jndiCntxParmName = "name";
    private static final String jndiCntxParmValue = "value";

    @Override
    public boolean bindingElements(EditableWSDLBoundPortType binding, XMLStreamReader reader) {
        // Elements of other namespaces are left to their own extensions.
        if (!SoapJmsBindingID.SOAP11_JMS.equals(binding.getBindingId()) &&
                !SoapJmsBindingID.SOAP12_JMS.equals(binding.getBindingId()) || !SOAPJMS_NAMESPACE.equals(reader.getNamespaceURI())) {
            return super.bindingElements(binding, reader);
        }

        String keyString = null, valueString = null;

        if (jndiContextParameterQName.equals(reader.getName())) {
            // The key gets the "jndi-" prefix that JMSURI.getJndiContextParameters filters on. A
            // missing name attribute still yields a key.
            keyString = jndiCntxParmNamePrefix + reader.getAttributeValue("", jndiCntxParmName);
            valueString = reader.getAttributeValue("", jndiCntxParmValue);
            setProperty(binding, keyString, valueString);
            // False means the element is not consumed. The reader is still on the start tag, and
            // the parser skips the element.
            return false;
        }

        // The element's local name becomes the key, e.g. "deliveryMode", which matches the names
        // JMSURI reads.
        keyString = reader.getName().getLocalPart();
        // getElementText moves the reader to the end tag, so returning true is correct here. On a
        // read error the value is null and the rest of the element is skipped.
        valueString = getElementText(reader);
        setProperty(binding, keyString, valueString);

        return true;
    }

    @Override
    public void finished(WSDLParserExtensionContext context) {
        // Now add a default feature if there are none.
        for (EditableWSDLBoundPortType wsdlBoundPort : context.getWSDLModel().getBindings().values()) {
            if (!SoapJmsBindingID.SOAP11_JMS.equals(wsdlBoundPort.getBindingId()) &&
                    !SoapJmsBindingID.SOAP12_JMS.equals(wsdlBoundPort.getBindingId())) {
                continue;
            }
            //create a default feature, flush in binding
            getFeature(wsdlBoundPort);
        }
    }

    private String getElementText(XMLStreamReader reader) {
        try {
            return reader.getElementText().trim();
        } catch (XMLStreamException e) {
            e.printStackTrace();
            // The reader stopped at a nested element: the rest of the element is passed over up
            // to its end tag.
            do {
                if (reader.getEventType() == XMLStreamConstants.START_ELEMENT) XMLStreamReaderUtil.skipElement(reader);
            } while (XMLStreamReaderUtil.next(reader) != XMLStreamConstants.END_ELEMENT);
        }
        return null;
    }

    private Object setProperty(EditableWSDLBoundPortType binding, String key, Object value) {
        SoapJmsBindingFeature soapJmsBindingFeature = getFeature(binding);
        // A missing value (no value attribute, or text that could not be read) sets nothing.
        if (soapJmsBindingFeature != null && value != null) {
            // A repeated element name overwrites the earlier value; put returns the value it
            // replaced.
            return soapJmsBindingFeature.getBindingProperties().put(key, value);
        }
        return null;
    }

    private SoapJmsBindingFeature getFeature(EditableWSDLBoundPortType binding) {
        SoapJmsBindingFeature feature = binding.getFeature(SoapJmsBindingFeature.class);
        // The first property set on a binding creates and attaches its feature; later calls reuse
        // it.
        if (feature == null) {
            feature = new SoapJmsBindingFeature();
            binding.addFeature(feature);
        }
        return feature;
    }
}
