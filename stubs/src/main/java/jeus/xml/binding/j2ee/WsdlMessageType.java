// Stand-in for the host server's binding of the standard descriptors: the Java EE "wsdl-messageType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "wsdl-messageType")
public class WsdlMessageType extends XsdQNameType {
}
