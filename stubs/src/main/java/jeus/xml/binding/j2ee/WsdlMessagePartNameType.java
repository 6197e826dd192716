// Stand-in for the host server's binding of the standard descriptors: the Java EE "wsdl-message-part-nameType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "wsdl-message-part-nameType")
public class WsdlMessagePartNameType extends String {
}
