// Stand-in for the host server's deployer of an EJB module: the module folder (classes at its root, descriptors in
// META-INF), its class loader (also over <generation directory>/classes), and a stateless session container for
// each @Stateless class and each stateless session bean of META-INF/ejb-jar.xml.
package jeus.deploy.deployer;

import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;
import javax.security.auth.message.config.AuthConfigFactory;
import javax.xml.bind.JAXBException;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.io.DeploymentDescriptorFile;
import jeus.deploy.io.runtime.EjbRuntimeDDFile;
import jeus.ejb.BeanContainer;
import jeus.ejb.container3.StatelessSessionContainer;
import jeus.ejb.metadata.BeanInfo;
import jeus.ejb.metadata.ModuleInfo;
import jeus.ejb.metadata.SessionBeanInfo;
import jeus.security.jaspic.JeusAuthConfigFactory;
import jeus.servlet.util.FileUtil;
import jeus.xml.binding.j2ee.EjbJarType;
import jeus.xml.binding.j2ee.SessionBeanType;
import jeus.xml.binding.jeusDD.JeusBeanType;
import jeus.xml.binding.jeusDD.JeusEjbDdType;

public class EJBModuleDeployer extends ModuleDeployer {

    static {
        // The server installs its JASPIC factory before any module deploys.
        if (AuthConfigFactory.getFactory() == null) {
            AuthConfigFactory.setFactory(new JeusAuthConfigFactory());
        }
    }

    private final URLClassLoader classLoader;
    private final ModuleInfo moduleInfo = new ModuleInfo(this);
    private final Map<String, BeanContainer> containers = new HashMap<String, BeanContainer>();
    private JeusEjbDdType jeusEjbDD;
    private Object servletContext;

    /** The bean name is the name of @Stateless, else the simple name of the class. */
    public EJBModuleDeployer(File moduleFolder) throws IOException, ClassNotFoundException {
        super(new FileArchive(moduleFolder), Files.createTempDirectory("jeus-gen").toFile());
        classLoader = createFolderClassLoader(moduleFolder);
        List<String> files = new ArrayList<String>();
        String root = moduleFolder.getPath() + File.separator;
        FileUtil.listFiles(root, files);
        for (String file : files) {
            if (!file.endsWith(".class")) {
                continue;
            }
            String className = file.substring(root.length(), file.length() - ".class".length()).replace(File.separatorChar, '.');
            Class<?> beanClass = classLoader.loadClass(className);
            Stateless stateless = beanClass.getAnnotation(Stateless.class);
            if (stateless != null) {
                String beanName = stateless.name().isEmpty() ? beanClass.getSimpleName() : stateless.name();
                SessionBeanInfo beanInfo = new SessionBeanInfo(beanName, beanClass, moduleInfo);
                moduleInfo.getBeanList().add(beanInfo);
                containers.put(beanName, new StatelessSessionContainer(beanInfo));
            }
        }
        try {
            if (getDeploymentRootArchive().contains("META-INF/ejb-jar.xml")) {
                addSessionBeans((EjbJarType) new DeploymentDescriptorFile("META-INF", "ejb-jar.xml", EjbJarType.class) {
                }.getDeploymentDescriptor(getDeploymentRootArchive()));
            }
            if (getDeploymentRootArchive().contains("META-INF/jeus-ejb-dd.xml")) {
                jeusEjbDD = (JeusEjbDdType) new EjbRuntimeDDFile().getDeploymentDescriptor(getDeploymentRootArchive());
            } else {
                // Without the file, the module's DD model has a jeus-bean for each bean.
                jeusEjbDD = new JeusEjbDdType();
                jeusEjbDD.setBeanlist(new JeusEjbDdType.Beanlist());
                for (BeanInfo beanInfo : moduleInfo.getBeanList()) {
                    JeusBeanType jeusBean = new JeusBeanType();
                    jeusBean.setEjbName(beanInfo.getBeanName());
                    jeusEjbDD.getBeanlist().getJeusBean().add(jeusBean);
                }
            }
        } catch (JAXBException e) {
            throw new IOException(e);
        }
    }

    /** A container for each stateless session bean of ejb-jar.xml, with its service endpoint and service-refs. */
    private void addSessionBeans(EjbJarType ejbJar) throws ClassNotFoundException {
        moduleInfo.setStandardDD(ejbJar);
        for (Object bean : ejbJar.getEnterpriseBeans().getSessionOrEntityOrMessageDriven()) {
            if (!(bean instanceof SessionBeanType) || !"Stateless".equals(((SessionBeanType) bean).getSessionType().getValue().trim())) {
                continue;
            }
            SessionBeanType session = (SessionBeanType) bean;
            String beanName = session.getEjbName().getValue().trim();
            SessionBeanInfo beanInfo = new SessionBeanInfo(beanName, classLoader.loadClass(session.getEjbClass().getValue().trim()), moduleInfo);
            if (session.getServiceEndpoint() != null) {
                beanInfo.setServiceEndpointClassName(session.getServiceEndpoint().getValue().trim());
            }
            beanInfo.setServiceRefs(session.getServiceRef());
            moduleInfo.getBeanList().add(beanInfo);
            containers.put(beanName, new StatelessSessionContainer(beanInfo));
        }
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    public BeanContainer getContainer(String beanName) {
        return containers.get(beanName);
    }

    /** The module's META-INF/jeus-ejb-dd.xml, else its DD model with a jeus-bean for each bean. */
    public JeusEjbDdType getJeusEjbDD() {
        return jeusEjbDD;
    }

    /** The servlet context of the web application that serves the module's web service endpoints. */
    public Object getServletContext() {
        return servletContext;
    }

    public void setServletContext(Object servletContext) {
        this.servletContext = servletContext;
    }
}
