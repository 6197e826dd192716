// Stand-in for the host server's configuration root: reads the domain descriptor from the file that the system property jeus.domain.descriptor names.
package jeus.descriptor;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import jeus.xml.binding.jeusDD.DomainType;

public class JEUSConfigurationRoot {

    public static final String DOMAIN_DESCRIPTOR_PROPERTY = "jeus.domain.descriptor";

    private static final JEUSConfigurationRoot instance = new JEUSConfigurationRoot();

    public static JEUSConfigurationRoot getInstance() {
        return instance;
    }

    /** The domain as the file holds it now; an empty domain when no file is named. */
    public DomainDescriptor getDomainDescriptor() throws JAXBException {
        String path = System.getProperty(DOMAIN_DESCRIPTOR_PROPERTY);
        if (path == null) {
            return new DomainDescriptor(new DomainType());
        }
        JAXBElement<DomainType> domain = JAXBContext.newInstance(DomainType.class).createUnmarshaller()
                .unmarshal(new StreamSource(new File(path)), DomainType.class);
        return new DomainDescriptor(domain.getValue());
    }
}
