// Stand-in for the host server's description of an EJB module: its deployer, its ejb-jar.xml and its beans.
package jeus.ejb.metadata;

import java.util.ArrayList;
import java.util.List;

import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.xml.binding.j2ee.EjbJarType;

public class ModuleInfo {

    private final EJBModuleDeployer ejbModuleDeployer;
    private final List<BeanInfo> beanList = new ArrayList<BeanInfo>();
    private EjbJarType standardDD;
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

    /** The bean of that name; null when the module has none. */
    public BeanInfo getBeanInfo(String beanName) {
        for (BeanInfo beanInfo : beanList) {
            if (beanInfo.getBeanName().equals(beanName)) {
                return beanInfo;
            }
        }
        return null;
    }

    /** The module's META-INF/ejb-jar.xml; null when it has none. */
    public EjbJarType getStandardDD() {
        return standardDD;
    }

    public void setStandardDD(EjbJarType standardDD) {
        this.standardDD = standardDD;
    }

    /** The version of ejb-jar.xml; 3.0 for a module of annotated beans only. */
    public double getEjbVersion() {
        return standardDD == null ? 3.0 : Double.parseDouble(standardDD.getVersion());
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
