// Stand-in for the host server's binding of the standard descriptors: the Java EE "emptyType" (a marker element).
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "emptyType")
public class EmptyType {
}
