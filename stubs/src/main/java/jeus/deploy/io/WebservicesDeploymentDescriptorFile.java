// Stand-in for the host server's reader of webservices.xml.
package jeus.deploy.io;

import jeus.xml.binding.j2ee.WebservicesType;

public class WebservicesDeploymentDescriptorFile extends DeploymentDescriptorFile {

    /** The directory is WEB-INF for a web module and META-INF for an EJB module. */
    public WebservicesDeploymentDescriptorFile(String directory) {
        super(directory, "webservices.xml", WebservicesType.class);
    }
}
