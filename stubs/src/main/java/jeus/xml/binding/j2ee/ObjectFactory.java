// Stand-in for the host server's binding of the standard deployment descriptors: the factory of its types.
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
}
