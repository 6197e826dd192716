// Stand-in for the host server's deployed EJB module.
package jeus.ejb;

import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.ejb.metadata.ModuleInfo;

public class EJB3Module {

    private final EJBModuleDeployer ejbModuleDeployer;

    public EJB3Module(EJBModuleDeployer ejbModuleDeployer) {
        this.ejbModuleDeployer = ejbModuleDeployer;
    }

    public EJBModuleDeployer getEJBModuleDeployer() {
        return ejbModuleDeployer;
    }

    public String getModuleId() {
        return ejbModuleDeployer.getModuleName();
    }

    public ModuleInfo getModuleInfo() {
        return ejbModuleDeployer.getModuleInfo();
    }
}
