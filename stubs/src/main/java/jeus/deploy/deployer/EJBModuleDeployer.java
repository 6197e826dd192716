// Stand-in for the host server's deployer of an EJB module: the module folder (classes at its root, descriptors in
// META-INF), its class loader, and a stateless session container for each @Stateless class.
package jeus.deploy.deployer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Stateless;
import javax.security.auth.message.config.AuthConfigFactory;

import jeus.deploy.archivist.FileArchive;
import jeus.ejb.BeanContainer;
import jeus.ejb.container3.StatelessSessionContainer;
import jeus.ejb.metadata.ModuleInfo;
import jeus.ejb.metadata.SessionBeanInfo;
import jeus.security.jaspic.JeusAuthConfigFactory;
import jeus.servlet.util.FileUtil;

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

    /** The bean name is the name of @Stateless, else the simple name of the class. */
    public EJBModuleDeployer(File moduleFolder) throws IOException, ClassNotFoundException {
        super(new FileArchive(moduleFolder), Files.createTempDirectory("jeus-gen").toFile());
        // the module's classes, then the classes generated for it
        File generatedClasses = new File(getGenerationDirectory(), "classes");
        generatedClasses.mkdirs();
        classLoader = new URLClassLoader(new URL[] { moduleFolder.toURI().toURL(), generatedClasses.toURI().toURL() },
                Thread.currentThread().getContextClassLoader());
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
}
