// Stand-in for the host server's binding of the standard descriptors: the Java EE "session-typeType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "session-typeType")
public class SessionTypeType extends String {
}
