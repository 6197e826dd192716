// Stand-in for the host server's reader and writer of its EJB module DD (META-INF/jeus-ejb-dd.xml).
package jeus.deploy.io.runtime;

import jeus.deploy.io.DeploymentDescriptorFile;
import jeus.xml.binding.jeusDD.JeusEjbDdType;

public class EjbRuntimeDDFile extends DeploymentDescriptorFile {

    public EjbRuntimeDDFile() {
        super("META-INF", "jeus-ejb-dd.xml", JeusEjbDdType.class);
    }
}
