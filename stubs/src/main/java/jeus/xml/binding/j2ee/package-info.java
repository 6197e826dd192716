// Stand-in for the host server's binding of the standard deployment descriptors (Java EE namespace).
@XmlSchema(namespace = "http://java.sun.com/xml/ns/javaee", elementFormDefault = XmlNsForm.QUALIFIED)
package jeus.xml.binding.j2ee;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
