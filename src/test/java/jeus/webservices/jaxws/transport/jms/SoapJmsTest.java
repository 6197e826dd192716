/*
 * Tests a SOAP-over-JMS endpoint end to end against an embedded ActiveMQ broker. Before all tests,
 * the broker and the container start, the `/jaxws-jms` module is deployed once under `/jms`, and
 * `wsdl` is built from the listener address. After all tests they are torn down in reverse order.
 * `URI`, `SERVICE`, `PORT`, `dispatch`, `call`, `payload`, `envelope`, `plainRequest`, `body` and
 * `receive` come from the statically imported example class. One test temporarily inserts a broker
 * filter and restores it in `finally`. Another sets the domain descriptor property and clears it
 * in `finally`.
 */
package jeus.webservices.jaxws.transport.jms;

import static jeus.webservices.jaxws.example.JmsModuleExample.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.MTOMFeature;

import org.apache.activemq.broker.Broker;
import org.apache.activemq.broker.BrokerFilter;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.MutableBrokerFilter;
import org.apache.activemq.broker.ProducerBrokerExchange;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.xml.ws.api.server.PortAddressResolver;
import com.sun.xml.ws.api.server.SDDocument;
import com.sun.xml.ws.api.server.SDDocumentSource;
import com.sun.xml.ws.api.server.WSEndpoint;
import com.sun.xml.ws.server.SDDocumentImpl;

import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.descriptor.JEUSConfigurationRoot;
import jeus.ejb.EJB3Module;
import jeus.servlet.engine.Context;
import jeus.servlet.engine.WebContainer;
import jeus.webservices.jaxws.example.EJBModuleExample;
import jeus.webservices.jaxws.example.WebModuleExample;
import jeus.webservices.jaxws.example.jmsmodule.HelloJms;
import jeus.webservices.jaxws.transport.http.ejb.JAXWSEJBWebServiceDeployer;
import jeus.webservices.jaxws.transport.http.servlet.WSServletDelegate;
import jeus.webservices.jaxws.transport.jms.server.JMSPortAddressResolver;

/** The JMS endpoint of the example module, deployed once, with the broker up. */
public class SoapJmsTest {

    /**
     * The value put in the `SOAPJMS_requestURI` property of hand-made requests. It has no query,
     * since some query parameters are refused there.
     */
    private static final String REQUEST_URI = "jms:jndi:dynamicQueues/HelloQ";
    /**
     * Points JNDI at a TCP port on loopback where these tests start no broker, so sends through
     * this address are expected to fail.
     */
    private static final String UNREACHABLE = "jms:jndi:dynamicQueues/RemoteQ?targetService=HelloJmsService&jndiConnectionFactoryName=ConnectionFactory&jndiURL=tcp://127.0.0.1:61999";

    private static BrokerService broker;
    private static WebContainer container = WebContainer.getInstance();
    private static File module;
    private static Context context;
    private static String wsdl;

    @BeforeClass
    public static void deploy() throws Exception {
        broker = startBroker();
        // Port 0 lets the system pick a free port. The real address is read back below to build
        // the WSDL URL.
        container.start("127.0.0.1", 0);
        module = new File(SoapJmsTest.class.getResource("/jaxws-jms").toURI());
        context = WebModuleExample.deploy(container, module, "/jms");
        InetSocketAddress address = container.getListenerAddress();
        wsdl = "http://" + address.getHostString() + ":" + address.getPort() + "/jms/HelloJmsService?wsdl";
    }

    @AfterClass
    public static void undeploy() throws Exception {
        container.undeploy(context);
        container.stop();
        broker.stop();
        // Clears the JNDI factory and provider properties so later test classes in the same JVM do
        // not inherit them.
        System.clearProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY);
        System.clearProperty(javax.naming.Context.PROVIDER_URL);
    }

    @Test
    public void callOverAJmsUriReturnsTheEndpointsAnswer() throws Exception {
        // `URI` is the statically imported endpoint address, not `java.net.URI`. The caller shows
        // as null because no credentials are sent.
        assertTrue(call(dispatch(URI), "sayHello", "JMS").contains("<return>Hello, JMS (sayHello, principal null)</return>"));
    }

    @Test
    public void requestIsDecodedWithTheContentTypeOfItsSoapJmsProperty() throws Exception {
        // MTOM changes the request's content type. The endpoint must still decode it, reading the
        // type from the SOAP/JMS content type property.
        assertTrue(call(dispatch(URI, new MTOMFeature()), "sayHello", "MTOM").contains("<return>Hello, MTOM (sayHello"));
    }

    @Test
    public void sessionBeanEndpointListensFromDeploymentToUndeployment() throws Exception {
        EJB3Module ejbModule = new EJB3Module(new EJBModuleDeployer(new File(SoapJmsTest.class.getResource("/jaxws-jms-ejb").toURI())));
        JAXWSEJBWebServiceDeployer deployer = EJBModuleExample.deploy(ejbModule);
        try {
            String address = "jms:jndi:dynamicQueues/HelloBeanQ?targetService=HelloJmsBeanService&jndiConnectionFactoryName=ConnectionFactory";
            assertTrue(call(dispatch(address), "sayHello", "x").contains("<return>Hello, x from a bean</return>"));
        } finally {
            deployer.undeploy(ejbModule);
        }
        // After undeploy, the bean's queue has no consumers left, so its listener lived only from
        // deployment to undeployment.
        assertEquals(0, broker.getDestination(new ActiveMQQueue("HelloBeanQ")).getConsumers().size());
    }

    @Test
    public void publishedWsdlCarriesTheJmsAddressAndAClientBuiltFromItCalls() throws Exception {
        // The `\A` delimiter makes `next()` return the whole stream as one token.
        String published = new Scanner(new URL(wsdl).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(published, published.contains("transport=\"http://www.w3.org/2010/soapjms/\""));
        // The published address carries the port's JMS parameters, with `&` escaped as `&amp;` in
        // the XML.
        assertTrue(published, published.contains("location=\"jms:jndi:dynamicQueues/HelloQ?targetService=HelloJmsService&amp;jndiConnectionFactoryName=ConnectionFactory"
                + "&amp;jndiInitialContextFactory=org.apache.activemq.jndi.ActiveMQInitialContextFactory&amp;jndiURL=vm://localhost\""));
        // This client is built only from the published WSDL, so the call proves the address in it
        // works.
        Dispatch<Source> client = Service.create(new URL(wsdl), SERVICE).createDispatch(PORT, Source.class, Service.Mode.PAYLOAD);
        assertTrue(call(client, "sayHello", "WSDL").contains("<return>Hello, WSDL (sayHello"));
    }

    @Test
    public void jmsAddressFollowsTheOtherChildrenOfItsPort() throws Exception {
        WSEndpoint<?> endpoint = ((WSServletDelegate) context.getAttribute(WSServletDelegate.className)).adapters.get(0).getEndpoint();
        // Resolves `/jms/addressing.wsdl` for service `SERVICE` and port type `Hello`.
        SDDocument document = SDDocumentImpl.create(SDDocumentSource.create(SoapJmsTest.class.getResource("/jms/addressing.wsdl")), SERVICE, new QName("urn:hello-jms", "Hello"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The given resolver answers an HTTP address for every port. The JMS port must still get
        // its `jms:` location, and its `documentation` child must survive.
        new JMSPortAddressResolver(endpoint).resolve(document, new PortAddressResolver() {
            public String getAddressFor(QName service, String port) {
                return "http://127.0.0.1/jms/HelloJmsService";
            }
        }, null, out);
        String published = out.toString("UTF-8");
        assertTrue(published, published.contains("<documentation>JMS port</documentation>"));
        assertTrue(published, published.contains("location=\"jms:jndi:dynamicQueues/HelloQ?targetService=HelloJmsService&amp;jndiConnectionFactoryName=ConnectionFactory"));
        // Parsing throws if the rewritten WSDL is not well-formed XML.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
    }

    @Test
    public void replyOnATopicPublishedBeforeTheSendReturnsReachesTheClient() throws Exception {
        // Inserts a filter right after the broker's top filter. After each send to QuickQ, the
        // filter itself publishes a reply on the request's reply-to destination, correlated by
        // message ID. That happens inside the send, before it returns to the client.
        final MutableBrokerFilter top = (MutableBrokerFilter) broker.getBroker();
        Broker next = top.getNext();
        top.setNext(new BrokerFilter(next) {
            @Override
            public void send(ProducerBrokerExchange exchange, org.apache.activemq.command.Message request) throws Exception {
                super.send(exchange, request);
                if (request.getDestination().getPhysicalName().equals("QuickQ")) {
                    Connection connection = ((ConnectionFactory) new InitialContext().lookup("ConnectionFactory")).createConnection();
                    try {
                        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                        BytesMessage reply = session.createBytesMessage();
                        reply.setJMSCorrelationID(request.getMessageId().toString());
                        reply.setIntProperty(JMSConstants.RESPONSE_STATUS_PROPERTY, 200);
                        reply.setStringProperty(SoapJmsConstants.SOAPJMS_contentType, "text/xml");
                        reply.writeBytes(envelope("sayHelloResponse", "quick").getBytes("UTF-8"));
                        session.createProducer(request.getReplyTo()).send(reply);
                    } finally {
                        connection.close();
                    }
                }
            }
        });
        try {
            // `topicReplyToName` makes the reply come over a topic, so the client must already be
            // listening when the filter publishes it.
            String address = "jms:jndi:dynamicQueues/QuickQ?targetService=HelloJmsService&jndiConnectionFactoryName=ConnectionFactory&topicReplyToName=dynamicTopics/QuickT";
            // "quick" is the argument of the filter's fake reply, so the answer the client got is
            // that early reply.
            assertTrue(call(dispatch(address), "sayHello", "x").contains("<arg0>quick</arg0>"));
        } finally {
            // Restores the original chain even if the call fails, so the other tests see a plain
            // broker.
            top.setNext(next);
        }
    }

    @Test
    public void oneWayCallsReachTheEndpointAndGetNoReply() throws Exception {
        // `pings` is a static queue. Clearing it drops entries left by earlier tests.
        HelloJms.pings.clear();
        dispatch(URI).invokeOneWay(payload("ping", "client"));
        assertEquals("client", HelloJms.pings.poll(5, TimeUnit.SECONDS));
        // A one-way request with no reply expected. Waiting 1000 ms and getting null shows no
        // reply was sent, while the endpoint still received "plain".
        assertNull(plainRequest(envelope("ping", "plain"), 1000, "SOAPJMS_bindingVersion", "1.0", "SOAPJMS_requestURI", REQUEST_URI));
        assertEquals("plain", HelloJms.pings.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void replyIsCorrelatedToTheRequestAndCarriesStatusAndContentType() throws Exception {
        BytesMessage reply = plainRequest(envelope("sayHello", "x"), 5000, "SOAPJMS_bindingVersion", "1.0", "SOAPJMS_requestURI", REQUEST_URI);
        assertEquals(200, reply.getIntProperty(JMSConstants.RESPONSE_STATUS_PROPERTY));
        assertTrue(reply.getStringProperty(SoapJmsConstants.SOAPJMS_contentType).startsWith("text/xml"));
        // The `isFault` property is absent on a successful reply, not set to false.
        assertFalse(reply.propertyExists(SoapJmsConstants.SOAPJMS_isFault));
        assertTrue(body(reply).contains("<return>Hello, x (sayHello"));
    }

    @Test
    public void invalidRequestsAreAnsweredWithTheirSoapJmsFault() throws Exception {
        // Cases in order: binding version "2.0" is not recognized, no request URI at all, a space
        // in the URI, `targetService` in the request URI, and `replyToName` in the request URI.
        assertFault("unrecognizedBindingVersion", "SOAPJMS_bindingVersion", "2.0", "SOAPJMS_requestURI", REQUEST_URI);
        assertFault("missingRequestURI");
        assertFault("malformedRequestURI", "SOAPJMS_requestURI", "jms:jndi:a b");
        assertFault("targetServiceNotAllowedInRequestURI", "SOAPJMS_requestURI", REQUEST_URI + "?targetService=HelloJmsService");
        assertFault("malformedRequestURI", "SOAPJMS_requestURI", REQUEST_URI + "?replyToName=R");
    }

    /**
     * Each bad request must get status 500, `isFault` true, an XML content type, and a fault code
     * with the `soapjms:` prefix and the given name.
     */
    private static void assertFault(String code, String... properties) throws Exception {
        BytesMessage reply = plainRequest(envelope("sayHello", "x"), 5000, properties);
        assertEquals(500, reply.getIntProperty(JMSConstants.RESPONSE_STATUS_PROPERTY));
        assertTrue(reply.getBooleanProperty(SoapJmsConstants.SOAPJMS_isFault));
        assertTrue(reply.getStringProperty(SoapJmsConstants.SOAPJMS_contentType).startsWith("text/xml"));
        String fault = body(reply);
        assertTrue(fault, fault.contains(">soapjms:" + code + "</faultcode>"));
    }

    @Test
    public void failedOneWaySendIsStoredOnTheBridgeSourceQueueOnlyWhenABridgeTargetsIt() throws Exception {
        // Points the domain descriptor at `/jms/domain.xml`, which per the test name defines a
        // bridge that has SafQ as its source.
        System.setProperty(JEUSConfigurationRoot.DOMAIN_DESCRIPTOR_PROPERTY, new File(SoapJmsTest.class.getResource("/jms/domain.xml").toURI()).getPath());
        try {
            // A one-way send to RemoteQ that cannot reach its broker lands on SafQ instead.
            // Reading it there within 5 seconds proves it was stored.
            dispatch(UNREACHABLE).invokeOneWay(payload("ping", "stored"));
            assertTrue(receive("dynamicQueues/SafQ", 5000).contains("<arg0>stored</arg0>"));
            // OtherQ is not a bridge target, so its one-way send fails.
            assertFails(dispatch(UNREACHABLE.replace("RemoteQ", "OtherQ")), true);
            // A request with a reply is not stored even for RemoteQ and fails.
            assertFails(dispatch(UNREACHABLE), false);
        } finally {
            System.clearProperty(JEUSConfigurationRoot.DOMAIN_DESCRIPTOR_PROPERTY);
        }
        // Without the domain descriptor, the same one-way send to RemoteQ fails.
        assertFails(dispatch(UNREACHABLE), true);
    }

    /**
     * `fail()` throws `AssertionError`, which is not a `WebServiceException`, so it escapes the
     * catch and fails the test when a send succeeds.
     */
    private static void assertFails(Dispatch<Source> client, boolean oneWay) throws Exception {
        try {
            if (oneWay) {
                client.invokeOneWay(payload("ping", "lost"));
            } else {
                client.invoke(payload("sayHello", "lost"));
            }
            fail("sent to an unreachable server");
        } catch (WebServiceException expected) {
        }
    }

    @Test
    public void undeployClosesTheModulesListener() throws Exception {
        // Deploying the module a second time adds a second consumer on HelloQ. Undeploying only
        // that copy must remove its consumer and leave the one from the class-wide deployment.
        Context second = WebModuleExample.deploy(container, module, "/second");
        org.apache.activemq.broker.region.Destination queue = broker.getDestination(new ActiveMQQueue("HelloQ"));
        assertEquals(2, queue.getConsumers().size());
        container.undeploy(second);
        assertEquals(1, queue.getConsumers().size());
    }
}
