package jeus.webservices.jaxws.example.jmsmodule;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Resource;
import javax.jws.Oneway;
import javax.jws.WebService;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingType;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import jeus.webservices.jaxws.api.JMSWebService;
import jeus.webservices.jaxws.transport.jms.SoapJmsBindingID;

/** An endpoint served over JMS; its port name ends in _jms, so its WSDL carries its jms: address. */
@WebService(serviceName = "HelloJmsService", portName = "HelloPort_jms", targetNamespace = "urn:hello-jms")
@BindingType(SoapJmsBindingID.SOAP11JMS_BINDING)
@JMSWebService(targetService = "HelloJmsService", jndiConnectionFactoryName = "ConnectionFactory", destinationName = "dynamicQueues/HelloQ")
public class HelloJms {

    /** The notes of the one-way calls received. */
    public static final BlockingQueue<String> pings = new LinkedBlockingQueue<String>();

    @Resource
    private WebServiceContext context;

    /** Also names the operation that the message context gives and the caller's principal (none over JMS). */
    public String sayHello(String name) {
        QName operation = (QName) context.getMessageContext().get(MessageContext.WSDL_OPERATION);
        return "Hello, " + name + " (" + operation.getLocalPart() + ", principal " + context.getUserPrincipal() + ")";
    }

    @Oneway
    public void ping(String note) {
        pings.add(note);
    }
}
