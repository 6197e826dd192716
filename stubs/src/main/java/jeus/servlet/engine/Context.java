// Stand-in for the host server's servlet context of a web module: a ServletContext over the deployed module folder,
// with its servlets, listeners and container initializers.
package jeus.servlet.engine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.OperationNotSupportedException;
import javax.servlet.ServletContainerInitializer;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.annotation.HandlesTypes;

import javax.xml.bind.JAXBException;

import jeus.container.namingenv.NamingEnvManager;
import jeus.deploy.io.runtime.WebRuntimeDDFile;
import jeus.jndi.jns.delegate.BindingLogicalNamespace;
import jeus.servlet.deployment.WebModuleDeployer;
import jeus.servlet.deployment.descriptor.ServletDescriptor;
import jeus.servlet.deployment.descriptor.WebAppDescriptor;
import jeus.servlet.loader.ContextLoader;
import jeus.xml.binding.jeusDD.ContextType;

import org.eclipse.jetty.server.handler.ContextHandler;

public class Context extends ContextHandler.StaticContext {

    private final String contextPath;
    private final File root;
    private final WebModuleDeployer webModuleDeployer;
    private final WebAppDescriptor webAppDesc;
    private final ContextLoader contextLoader;
    private final NamingEnvManager namingEnvManager = new NamingEnvManager();
    private final Map<String, ServletWrapper> servlets = new LinkedHashMap<String, ServletWrapper>();
    private final List<EventListener> listeners = new ArrayList<EventListener>();
    private ContextType jeusWebDD;

    /** Creates a wrapper for each servlet that web.xml declares, with its mappings and load-on-startup. */
    public Context(String contextPath, WebModuleDeployer webModuleDeployer, WebAppDescriptor webAppDesc, ContextLoader contextLoader) {
        this.contextPath = contextPath;
        this.root = new File(webModuleDeployer.getDeploymentRootArchive().getArchiveUri());
        this.webModuleDeployer = webModuleDeployer;
        this.webAppDesc = webAppDesc;
        this.contextLoader = contextLoader;
        webModuleDeployer.setClassLoader(contextLoader);
        for (ServletDescriptor descriptor : webAppDesc.getServletDescriptors().values()) {
            ServletWrapper wrapper = (ServletWrapper) addServlet(descriptor.getServletName(), descriptor.getServletClass());
            List<String> patterns = webAppDesc.getServletMappings().get(descriptor.getServletName());
            if (patterns != null) {
                wrapper.addMapping(patterns.toArray(new String[0]));
            }
            wrapper.setLoadOnStartup(descriptor.getLoadOnStartup());
        }
        contextLoader.setContext(this);
    }

    @Override
    public String getContextPath() {
        return contextPath;
    }

    @Override
    public String getServletContextName() {
        // This stub gives the context path, whereas the Servlet API gives the display-name from
        // web.xml.
        return contextPath;
    }

    /** The folder of the deployed module. */
    public String getDocumentBase() {
        return root.getAbsolutePath();
    }

    public WebModuleDeployer getWebModuleDeployer() {
        return webModuleDeployer;
    }

    public WebModuleDeployer getDeployer() {
        return webModuleDeployer;
    }

    public WebAppDescriptor getWebAppDesc() {
        return webAppDesc;
    }

    public ContextLoader getContextLoader() {
        return contextLoader;
    }

    @Override
    public ClassLoader getClassLoader() {
        return contextLoader;
    }

    /** The module's WEB-INF/jeus-web-dd.xml, read once; null when the module has none. */
    public ContextType getJeusWebDD() throws IOException, JAXBException {
        if (jeusWebDD == null && webModuleDeployer.getDeploymentRootArchive().contains("WEB-INF/jeus-web-dd.xml")) {
            jeusWebDD = (ContextType) new WebRuntimeDDFile(null).getDeploymentDescriptor(webModuleDeployer.getDeploymentRootArchive());
        }
        return jeusWebDD;
    }

    /** The name that the module's naming environment is bound under: its context path. */
    public String getBindingName() {
        return contextPath;
    }

    public NamingEnvManager getNamingEnvManager() {
        return namingEnvManager;
    }

    public ServletWrapper getServletByName(String servletName) {
        return servlets.get(servletName);
    }

    public Collection<ServletWrapper> getServletWrappers() {
        return servlets.values();
    }

    /** A path of the module folder, such as "/WEB-INF/wsdl/Hello.wsdl"; null when it does not exist. */
    @Override
    public URL getResource(String path) throws MalformedURLException {
        File file = new File(root, path);
        return file.exists() ? file.toURI().toURL() : null;
    }

    @Override
    public InputStream getResourceAsStream(String path) {
        try {
            URL url = getResource(path);
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** The entries of a folder of the module, folders ending in "/"; null when it is not a folder. */
    @Override
    public Set<String> getResourcePaths(String path) {
        String[] names = new File(root, path).list();
        if (names == null) {
            return null;
        }
        String folder = path.endsWith("/") ? path : path + "/";
        Set<String> paths = new TreeSet<String>();
        for (String name : names) {
            paths.add(folder + name + (new File(root, folder + name).isDirectory() ? "/" : ""));
        }
        return paths;
    }

    @Override
    public String getRealPath(String path) {
        return new File(root, path).getAbsolutePath();
    }

    /** The wrapper of the servlet of that name, or null. */
    @Override
    public ServletRegistration getServletRegistration(String servletName) {
        return servlets.get(servletName);
    }

    @Override
    public ServletRegistration.Dynamic addServlet(String servletName, String className) {
        // A second servlet with the same name replaces the first here, whereas the Servlet API
        // returns null for a name that is already registered. No check is made either that the
        // context is still initialising.
        ServletWrapper wrapper = new ServletWrapper(servletName, className, this);
        servlets.put(servletName, wrapper);
        return wrapper;
    }

    @Override
    public void addListener(String className) {
        try {
            addListener((EventListener) contextLoader.loadClass(className).newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(className, e);
        }
    }

    @Override
    public <T extends EventListener> void addListener(T listener) {
        listeners.add(listener);
    }

    /** Calls each container initializer that the module's class path registers, with the classes it handles. */
    public void startup() throws ServletException {
        ClassLoader previous = enter();
        try {
            for (ServletContainerInitializer initializer : ServiceLoader.load(ServletContainerInitializer.class, contextLoader)) {
                initializer.onStartup(getHandledClasses(initializer.getClass()), this);
            }
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }

    /**
     * The classes of WEB-INF/classes that carry an annotation, or extend a type, named by the
     * initializer's @HandlesTypes; null when it names none or no class matches.
     */
    public Set<Class<?>> getHandledClasses(Class<? extends ServletContainerInitializer> initializerClass) {
        HandlesTypes handlesTypes = initializerClass.getAnnotation(HandlesTypes.class);
        if (handlesTypes == null) {
            return null;
        }
        List<String> classNames = new ArrayList<String>();
        // Only WEB-INF/classes is scanned in this stub, whereas a servlet container also scans the
        // jars in WEB-INF/lib for the @HandlesTypes classes. A class that fails to load is skipped
        // without notice.
        listClassNames(new File(root, "WEB-INF/classes"), "", classNames);
        Set<Class<?>> handled = new HashSet<Class<?>>();
        for (String className : classNames) {
            Class<?> candidate;
            try {
                candidate = contextLoader.loadClass(className);
            } catch (Throwable e) {
                continue;
            }
            for (Class<?> type : handlesTypes.value()) {
                if (type.isAnnotation() ? candidate.isAnnotationPresent(type.asSubclass(java.lang.annotation.Annotation.class))
                        : type.isAssignableFrom(candidate) && type != candidate) {
                    handled.add(candidate);
                }
            }
        }
        return handled.isEmpty() ? null : handled;
    }

    private static void listClassNames(File folder, String packagePrefix, List<String> classNames) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                listClassNames(file, packagePrefix + name + ".", classNames);
            } else if (name.endsWith(".class")) {
                classNames.add(packagePrefix + name.substring(0, name.length() - ".class".length()));
            }
        }
    }

    /** Tells the listeners that the context starts, then initialises the servlets to load on startup. */
    public void start() throws ServletException {
        ClassLoader previous = enter();
        try {
            for (EventListener listener : new ArrayList<EventListener>(listeners)) {
                if (listener instanceof ServletContextListener) {
                    ((ServletContextListener) listener).contextInitialized(new ServletContextEvent(this));
                }
            }
            // Servlets load here in declaration order, whereas the Servlet API loads them in
            // ascending load-on-startup order.
            for (ServletWrapper wrapper : servlets.values()) {
                if (wrapper.getServletConfig().getLoadOnStartup() >= 0) {
                    wrapper.getServlet();
                }
            }
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }

    /** Destroys the servlets, then tells the listeners, in reverse order, that the context stops. */
    public void stop() {
        ClassLoader previous = enter();
        try {
            for (ServletWrapper wrapper : servlets.values()) {
                wrapper.destroy();
            }
            List<EventListener> reversed = new ArrayList<EventListener>(listeners);
            Collections.reverse(reversed);
            for (EventListener listener : reversed) {
                if (listener instanceof ServletContextListener) {
                    ((ServletContextListener) listener).contextDestroyed(new ServletContextEvent(this));
                }
            }
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }

    /** What identifies this module to the server while a thread runs for it. */
    public Map<String, Object> getExecutionContextMap() {
        return Collections.<String, Object>singletonMap(Context.class.getName(), this);
    }

    /** The module's java:comp/env: a name bound here is looked up as java:comp/env/<name> in the module. */
    public javax.naming.Context getEnvContext() {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                if (!method.getName().equals("rebind") && !method.getName().equals("bind")) {
                    throw new OperationNotSupportedException(method.getName());
                }
                ClassLoader previous = enter();
                try {
                    BindingLogicalNamespace.rebind("java:comp/env/" + args[0], args[1]);
                } finally {
                    Thread.currentThread().setContextClassLoader(previous);
                }
                return null;
            }
        };
        return (javax.naming.Context) Proxy.newProxyInstance(javax.naming.Context.class.getClassLoader(), new Class<?>[] { javax.naming.Context.class }, handler);
    }

    /** Makes the module's class loader the thread's context loader and returns the one it replaces. */
    ClassLoader enter() {
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(contextLoader);
        return previous;
    }
}
