package jeus.webservices.jaxws.example.jmsmodule;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.jws.Oneway;
import javax.jws.WebService;
import javax.xml.ws.BindingType;

import jeus.webservices.jaxws.api.JMSWebService;
import jeus.webservices.jaxws.transport.jms.SoapJmsBindingID;

/** An endpoint served over JMS; its port name ends in _jms, so its WSDL carries its jms: address. */
@WebService(serviceName = "HelloJmsService", portName = "HelloPort_jms", targetNamespace = "urn:hello-jms")
@BindingType(SoapJmsBindingID.SOAP11JMS_BINDING)
@JMSWebService(targetService = "HelloJmsService", jndiConnectionFactoryName = "ConnectionFactory", destinationName = "dynamicQueues/HelloQ")
public class HelloJms {

    /** The notes of the one-way calls received. */
    public static final BlockingQueue<String> pings = new LinkedBlockingQueue<String>();

    public String sayHello(String name) {
        return "Hello, " + name;
    }

    @Oneway
    public void ping(String note) {
        pings.add(note);
    }
}
