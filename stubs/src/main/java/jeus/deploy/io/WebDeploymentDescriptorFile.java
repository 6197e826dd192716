// Stand-in for the host server's reader of web.xml.
package jeus.deploy.io;

import jeus.xml.binding.j2ee.WebAppType;

public class WebDeploymentDescriptorFile extends DeploymentDescriptorFile {

    public WebDeploymentDescriptorFile() {
        super("WEB-INF", "web.xml", WebAppType.class);
    }
}
