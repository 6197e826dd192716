package jeus.webservices.jaxrpc.example.module;

import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.GenericHandler;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

/**
 * The port's handler: puts a header, named by its init-param "mark", into each response; refuses a
 * request that already carries it with a SOAP fault.
 */
public class MarkHandler extends GenericHandler {

    private String mark;

    public void init(HandlerInfo config) {
        mark = (String) config.getHandlerConfig().get("mark");
    }

    public QName[] getHeaders() {
        return new QName[0];
    }

    public boolean handleRequest(MessageContext context) {
        try {
            SOAPEnvelope envelope = ((SOAPMessageContext) context).getMessage().getSOAPPart().getEnvelope();
            if (envelope.getHeader() != null && envelope.getHeader().getChildElements(envelope.createName(mark, "h", "urn:Hello")).hasNext()) {
                throw new SOAPFaultException(new QName("http://schemas.xmlsoap.org/soap/envelope/", "Client"), "already " + mark, null, null);
            }
        } catch (SOAPException e) {
            throw new JAXRPCException(e);
        }
        return true;
    }

    public boolean handleResponse(MessageContext context) {
        try {
            SOAPEnvelope envelope = ((SOAPMessageContext) context).getMessage().getSOAPPart().getEnvelope();
            if (envelope.getHeader() == null) {
                envelope.addHeader();
            }
            envelope.getHeader().addHeaderElement(envelope.createName(mark, "h", "urn:Hello"));
        } catch (SOAPException e) {
            throw new JAXRPCException(e);
        }
        return true;
    }
}
