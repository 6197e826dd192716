// Stand-in for the host server's binding of the standard descriptors: the Java EE "fully-qualified-classType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "fully-qualified-classType")
public class FullyQualifiedClassType extends String {
}
