// Stand-in for the host server's binding of the standard descriptors: the Java EE "java-typeType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "java-typeType")
public class JavaTypeType extends String {
}
