/*
 * Checks how `JMSURI` splits a `jms:jndi:` URI into its destination, typed parameters and JNDI
 * context parameters. It also checks that some values are read from the given `Properties` at call
 * time.
 */
package jeus.webservices.jaxws.transport.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URI;
import java.util.Collections;
import java.util.Properties;

import javax.jms.DeliveryMode;

import org.junit.Test;

public class JMSURITest {

    @Test
    public void destinationAndParametersComeFromTheUriAndJndiParametersLoseTheirPrefix() {
        Properties properties = new Properties();
        JMSURI uri = new JMSURI(URI.create("jms:jndi:Q?targetService=S&jndiConnectionFactoryName=CF&deliveryMode=PERSISTENT"
                + "&priority=4&jndiURL=vm://b?create=false&jndi-queue.Alias=Q&topicReplyToName=T"), properties);
        assertEquals("Q", uri.getDestinationName());
        assertEquals("S", uri.getTargetService());
        assertEquals("CF", uri.getJndiConnectionFactoryName());
        assertEquals(DeliveryMode.PERSISTENT, uri.getDeliveryMode());
        assertEquals(4, uri.getPriority());
        // No `timeToLive` is given, so the result is -1.
        assertEquals(-1L, uri.getTimeToLive());
        assertEquals("vm://b?create=false", uri.getJndiURL());
        // The "jndi-" prefix is removed: "jndi-queue.Alias" becomes context parameter
        // "queue.Alias".
        assertEquals(Collections.singletonMap("queue.Alias", "Q"), uri.getJndiContextParameters());
        // The request URI keeps the scheme, variant and destination and drops the query. A URI
        // without a query comes back unchanged.
        assertEquals("jms:jndi:Q", uri.getRequestURI());
        assertEquals("jms:jndi:Q", new JMSURI(URI.create("jms:jndi:Q"), new Properties()).getRequestURI());
        assertEquals("T", uri.getTopicReplyToName());
        // The same `Properties` object passed to the constructor is read again, so putting
        // `replyToName` there now makes the topic reply name null.
        properties.put("replyToName", "R");
        assertNull(uri.getTopicReplyToName());
    }
}
