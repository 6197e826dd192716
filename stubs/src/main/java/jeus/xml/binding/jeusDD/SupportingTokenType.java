// Stand-in for the host server's descriptor binding: a type of the tools' policy configuration.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlType;

/** A token that signs the message beside the binding's own token. */
@XmlType(name = "SupportingTokenType")
public class SupportingTokenType extends TokenType {
}
