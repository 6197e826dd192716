package jeus.webservices.jaxws.example;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceFeature;

import org.apache.activemq.broker.BrokerService;

import jeus.descriptor.JEUSConfigurationRoot;
import jeus.servlet.engine.Context;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.jaxws.example.jmsmodule.HelloJms;
import jeus.webservices.jaxws.transport.jms.SoapJmsBindingID;

/**
 * The host's part for a web module with a JMS endpoint: starts an embedded broker, deploys the
 * module folder given on the command line (default test-classes/jaxws-jms) and makes each call of
 * the SOAP/JMS proof, then undeploys and stops.
 */
public class JmsModuleExample {

    public static final QName SERVICE = new QName("urn:hello-jms", "HelloJmsService");
    public static final QName PORT = new QName("urn:hello-jms", "HelloPort_jms");
    public static final String URI = "jms:jndi:dynamicQueues/HelloQ?targetService=HelloJmsService&jndiConnectionFactoryName=ConnectionFactory";

    public static void main(String[] args) throws Exception {
        BrokerService broker = startBroker();
        WebContainer container = WebContainer.getInstance();
        container.start("127.0.0.1", 0);
        Context context = WebModuleExample.deploy(container, new File(args.length > 0 ? args[0] : "webservices/target/test-classes/jaxws-jms"), "/jms");
        InetSocketAddress address = container.getListenerAddress();
        String wsdl = "http://" + address.getHostString() + ":" + address.getPort() + "/jms/HelloJmsService?wsdl";

        System.out.println("jms: URI call: " + call(dispatch(URI), "sayHello", "JMS"));
        System.out.println("WSDL address: " + new Scanner(new URL(wsdl).openStream(), "UTF-8").findWithinHorizon("jms:jndi:[^\"]*", 0));
        Dispatch<Source> fromWsdl = Service.create(new URL(wsdl), SERVICE).createDispatch(PORT, Source.class, Service.Mode.PAYLOAD);
        System.out.println("WSDL client call: " + call(fromWsdl, "sayHello", "WSDL"));
        fromWsdl.invokeOneWay(payload("ping", "one-way"));
        System.out.println("one-way call reached the endpoint: " + HelloJms.pings.take());
        BytesMessage reply = plainRequest(envelope("ping", "plain"), 2000, "SOAPJMS_bindingVersion", "1.0", "SOAPJMS_requestURI", "jms:jndi:dynamicQueues/HelloQ");
        System.out.println("one-way request with a reply-to: " + HelloJms.pings.take() + " reached the endpoint, reply " + reply);

        System.setProperty(JEUSConfigurationRoot.DOMAIN_DESCRIPTOR_PROPERTY, JmsModuleExample.class.getResource("/jms/domain.xml").getPath());
        dispatch("jms:jndi:dynamicQueues/RemoteQ?targetService=HelloJmsService&jndiConnectionFactoryName=ConnectionFactory&jndiURL=tcp://127.0.0.1:61999")
                .invokeOneWay(payload("ping", "stored"));
        System.out.println("stored on the bridge source queue: " + receive("dynamicQueues/SafQ", 5000));

        BytesMessage fault = plainRequest(envelope("sayHello", "x"), 5000, "SOAPJMS_bindingVersion", "2.0", "SOAPJMS_requestURI", "jms:jndi:dynamicQueues/HelloQ");
        System.out.println("bindingVersion 2.0 answered with: SOAPJMS_isFault=" + fault.getBooleanProperty("SOAPJMS_isFault") + " " + body(fault));

        container.undeploy(context);
        container.stop();
        broker.stop();
    }

    /** An embedded broker, reached through ActiveMQ's JNDI factory at vm://localhost. */
    public static BrokerService startBroker() throws Exception {
        System.setProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY, "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        System.setProperty(javax.naming.Context.PROVIDER_URL, "vm://localhost");
        BrokerService broker = new BrokerService();
        broker.setBrokerName("localhost");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.start();
        return broker;
    }

    /** A client of the endpoint's port at the given jms: address, without WSDL. */
    public static Dispatch<Source> dispatch(String address, WebServiceFeature... features) {
        Service service = Service.create(SERVICE);
        service.addPort(PORT, SoapJmsBindingID.SOAP11JMS_BINDING, address);
        return service.createDispatch(PORT, Source.class, Service.Mode.PAYLOAD, features);
    }

    public static Source payload(String operation, String argument) {
        return new StreamSource(new StringReader(element(operation, argument)));
    }

    public static String envelope(String operation, String argument) {
        return "<S:Envelope xmlns:S='http://schemas.xmlsoap.org/soap/envelope/'><S:Body>" + element(operation, argument) + "</S:Body></S:Envelope>";
    }

    private static String element(String operation, String argument) {
        return "<ns:" + operation + " xmlns:ns='urn:hello-jms'><arg0>" + argument + "</arg0></ns:" + operation + ">";
    }

    public static String call(Dispatch<Source> dispatch, String operation, String argument) throws Exception {
        return text(dispatch.invoke(payload(operation, argument)));
    }

    static String text(Source source) throws Exception {
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(source, new StreamResult(out));
        return out.toString();
    }

    /**
     * Sends a request to the endpoint with a plain JMS producer, with the SOAPJMS properties given
     * as name, value pairs and a temporary reply-to queue; the reply, or null when none comes in time.
     */
    public static BytesMessage plainRequest(String envelope, long timeout, String... properties) throws Exception {
        InitialContext naming = new InitialContext();
        Connection connection = ((ConnectionFactory) naming.lookup("ConnectionFactory")).createConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            BytesMessage request = session.createBytesMessage();
            request.setStringProperty("SOAPJMS_targetService", "HelloJmsService");
            for (int i = 0; i < properties.length; i += 2) {
                request.setStringProperty(properties[i], properties[i + 1]);
            }
            request.writeBytes(envelope.getBytes("UTF-8"));
            Destination replyTo = session.createTemporaryQueue();
            request.setJMSReplyTo(replyTo);
            session.createProducer((Destination) naming.lookup("dynamicQueues/HelloQ")).send(request);
            connection.start();
            return (BytesMessage) session.createConsumer(replyTo, "JMSCorrelationID='" + request.getJMSMessageID() + "'").receive(timeout);
        } finally {
            connection.close();
        }
    }

    /** The body of the next message on a destination, or null after the timeout. */
    public static String receive(String destination, long timeout) throws Exception {
        InitialContext naming = new InitialContext();
        Connection connection = ((ConnectionFactory) naming.lookup("ConnectionFactory")).createConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            connection.start();
            return body((BytesMessage) session.createConsumer((Destination) naming.lookup(destination)).receive(timeout));
        } finally {
            connection.close();
        }
    }

    public static String body(BytesMessage message) throws Exception {
        if (message == null) {
            return null;
        }
        byte[] bytes = new byte[(int) message.getBodyLength()];
        message.readBytes(bytes);
        return new String(bytes, "UTF-8");
    }
}
