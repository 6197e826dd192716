// Stand-in for the host server's binding of its own deployment descriptors: the WSDL publishing of a service.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "wsdl-publishType")
public class WsdlPublishType {

    @XmlElement(name = "file-publish")
    protected FilePublishType filePublish;

    public FilePublishType getFilePublish() {
        return filePublish;
    }
}
