// Stand-in for the host server's description of an EJB module: its deployer and its beans.
package jeus.ejb.metadata;

import java.util.ArrayList;
import java.util.List;

import jeus.deploy.deployer.EJBModuleDeployer;

public class ModuleInfo {

    private final EJBModuleDeployer ejbModuleDeployer;
    private final List<BeanInfo> beanList = new ArrayList<BeanInfo>();

    public ModuleInfo(EJBModuleDeployer ejbModuleDeployer) {
        this.ejbModuleDeployer = ejbModuleDeployer;
    }

    public EJBModuleDeployer getEjbModuleDeployer() {
        return ejbModuleDeployer;
    }

    public List<BeanInfo> getBeanList() {
        return beanList;
    }
}
