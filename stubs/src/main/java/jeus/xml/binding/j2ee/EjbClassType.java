// Stand-in for the host server's binding of the standard descriptors: the Java EE "ejb-classType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ejb-classType")
public class EjbClassType extends FullyQualifiedClassType {
}
