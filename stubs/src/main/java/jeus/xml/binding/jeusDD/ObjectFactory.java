// Stand-in for the host server's binding of its own deployment descriptors: the factory of its types.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /** The one namespace of the server's own descriptors. */
    public static final String NAMESPACE = "http://www.tmaxsoft.com/xml/ns/jeus";
}
