// Stand-in for the host server's binding of its own deployment descriptors: a named JMS connection of the message bridge.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bridge-connectionType")
public class BridgeConnectionType {

    @XmlElement(name = "name")
    protected String name;
    @XmlElement(name = "connection-factory")
    protected String connectionFactory;
    @XmlElement(name = "jndi-provider-url")
    protected String jndiProviderUrl;

    public String getName() {
        return name;
    }

    public String getConnectionFactory() {
        return connectionFactory;
    }

    public String getJndiProviderUrl() {
        return jndiProviderUrl;
    }
}
