// Stand-in for the host server's binding of the standard descriptors: the Java EE "ejb-nameType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ejb-nameType")
public class EjbNameType extends String {
}
