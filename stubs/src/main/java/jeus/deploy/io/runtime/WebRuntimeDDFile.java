// Stand-in for the host server's reader and writer of its web module DD (jeus-web-dd.xml, in WEB-INF unless told).
package jeus.deploy.io.runtime;

import jeus.deploy.io.DeploymentDescriptorFile;
import jeus.xml.binding.jeusDD.ContextType;

public class WebRuntimeDDFile extends DeploymentDescriptorFile {

    public WebRuntimeDDFile(String directory) {
        super(directory == null ? "WEB-INF" : directory, "jeus-web-dd.xml", ContextType.class);
    }
}
