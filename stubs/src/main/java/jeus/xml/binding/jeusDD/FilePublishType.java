// Stand-in for the host server's binding of its own deployment descriptors: publishing of the WSDL files into a folder.
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "file-publishType")
public class FilePublishType {

    /** The folder that receives the WSDL files. */
    @XmlElement(name = "file-publish-location")
    protected String filePublishLocation;

    public String getFilePublishLocation() {
        return filePublishLocation;
    }
}
