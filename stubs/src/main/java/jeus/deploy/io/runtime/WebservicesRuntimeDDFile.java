// Stand-in for the host server's reader of its webservices DD (jeus-webservices-dd.xml).
package jeus.deploy.io.runtime;

import jeus.deploy.io.DeploymentDescriptorFile;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;

public class WebservicesRuntimeDDFile extends DeploymentDescriptorFile {

    public WebservicesRuntimeDDFile(String directory) {
        super(directory, "jeus-webservices-dd.xml", JeusWebservicesDdType.class);
    }
}
