// Stand-in for the host server's binding of the standard deployment descriptors: ANONYMOUS, NON_ANONYMOUS or ALL.
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "addressing-responsesType")
public class AddressingResponsesType extends String {
}
