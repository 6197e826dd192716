// Stand-in for the host server's binding of the standard descriptors: the Java EE "transaction-typeType".
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "transaction-typeType")
public class TransactionTypeType extends String {
}
