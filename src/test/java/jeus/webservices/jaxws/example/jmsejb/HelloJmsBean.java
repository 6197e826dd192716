package jeus.webservices.jaxws.example.jmsejb;

import javax.ejb.Stateless;
import javax.jws.WebService;

import jeus.webservices.jaxws.api.JMSWebService;

/** A session bean endpoint served over JMS. */
@Stateless
@WebService(serviceName = "HelloJmsBeanService", targetNamespace = "urn:hello-jms")
@JMSWebService(jndiConnectionFactoryName = "ConnectionFactory", destinationName = "dynamicQueues/HelloBeanQ")
public class HelloJmsBean {

    public String sayHello(String name) {
        return "Hello, " + name + " from a bean";
    }
}
