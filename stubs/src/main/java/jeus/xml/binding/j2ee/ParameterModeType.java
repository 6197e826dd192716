// Stand-in for the host server's binding of the standard descriptors: the Java EE "parameter-modeType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "parameter-modeType")
public class ParameterModeType extends String {
}
