// Stand-in for the host server's binding of the standard deployment descriptors: web-resource-collection.
package jeus.xml.binding.j2ee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "web-resource-collectionType")
public class WebResourceCollectionType {

    @XmlElement(name = "url-pattern")
    protected List<UrlPatternType> urlPattern;

    public List<UrlPatternType> getUrlPattern() {
        if (urlPattern == null) {
            urlPattern = new ArrayList<UrlPatternType>();
        }
        return urlPattern;
    }
}
