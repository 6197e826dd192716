package jeus.webservices.saaj;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPMessage;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class HttpSOAPConnectionFactoryTest {

    /** A SOAP endpoint on 127.0.0.1 answers every POST with one fixed envelope. */
    @Test
    public void connectionFromTheSelectedFactoryReturnsTheReply() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] reply = ("<S:Envelope xmlns:S='http://schemas.xmlsoap.org/soap/envelope/'><S:Body>"
                        + "<sayHelloResponse xmlns='urn:Hello'>Hello x</sayHelloResponse></S:Body></S:Envelope>").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        System.setProperty(SOAPConnectionFactory.class.getName(), HttpSOAPConnectionFactory.class.getName());
        try {
            SOAPConnectionFactory factory = SOAPConnectionFactory.newInstance();
            assertEquals(HttpSOAPConnectionFactory.class, factory.getClass());

            SOAPMessage request = MessageFactory.newInstance().createMessage();
            request.getSOAPBody().addChildElement("sayHello", "h", "urn:Hello").addTextNode("x");
            SOAPConnection connection = factory.createConnection();
            SOAPMessage reply = connection.call(request, "http://127.0.0.1:" + server.getAddress().getPort() + "/hello");
            connection.close();

            String text = reply.getSOAPBody().getFirstChild().getTextContent();
            System.out.println("reply: " + text);
            assertEquals("Hello x", text);
        } finally {
            System.clearProperty(SOAPConnectionFactory.class.getName());
            server.stop(0);
        }
    }
}
