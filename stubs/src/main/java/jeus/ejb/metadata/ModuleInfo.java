// Stand-in for the host server's description of an EJB module: its deployer and its beans.
package jeus.ejb.metadata;

import java.util.ArrayList;
import java.util.List;

import jeus.deploy.deployer.EJBModuleDeployer;

public class ModuleInfo {

    private final EJBModuleDeployer ejbModuleDeployer;
    private final List<BeanInfo> beanList = new ArrayList<BeanInfo>();
    private Object webservicesPair;

    public ModuleInfo(EJBModuleDeployer ejbModuleDeployer) {
        this.ejbModuleDeployer = ejbModuleDeployer;
    }

    public EJBModuleDeployer getEjbModuleDeployer() {
        return ejbModuleDeployer;
    }

    public List<BeanInfo> getBeanList() {
        return beanList;
    }

    /**
     * The module's webservices.xml read with the server's webservices DD, as the web services
     * module's WebservicesPair; typed by the caller, since the server is built before that module.
     */
    @SuppressWarnings("unchecked")
    public <T> T getWebservicesPair() {
        return (T) webservicesPair;
    }

    public void setWebservicesPair(Object webservicesPair) {
        this.webservicesPair = webservicesPair;
    }
}
