// Stand-in for the host server's reader and writer of its application client DD (META-INF/jeus-client-dd.xml).
package jeus.deploy.io.runtime;

import jeus.deploy.io.DeploymentDescriptorFile;
import jeus.xml.binding.jeusDD.JeusClientDdType;

public class AppClientRuntimeDDFile extends DeploymentDescriptorFile {

    public AppClientRuntimeDDFile() {
        super("META-INF", "jeus-client-dd.xml", JeusClientDdType.class);
    }
}
