// Stand-in for the host server's binding of the standard descriptors: the Java EE "qname-scopeType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "qname-scopeType")
public class QnameScopeType extends String {
}
