// Stand-in for the host server's web engine: it deploys module folders as Contexts and serves them over HTTP
// with embedded Jetty, forwarding each mapped URL to the servlet of its wrapper as an HttpServletRequestImpl.
package jeus.servlet.engine;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBException;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.io.WebDeploymentDescriptorFile;
import jeus.servlet.deployment.WebModuleDeployer;
import jeus.servlet.deployment.descriptor.WebAppDescriptor;
import jeus.servlet.loader.ContextLoader;
import jeus.util.ExecutionContext;
import jeus.xml.binding.j2ee.WebAppType;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class WebContainer {

    private static final WebContainer instance = new WebContainer();

    private final ContainerManager containerManager = new ContainerManager();
    private Server server;
    private ContextHandlerCollection handlers;
    private File generationRoot;
    private final Map<Context, ServletContextHandler> deployed = new HashMap<Context, ServletContextHandler>();

    public static WebContainer getInstance() {
        return instance;
    }

    public ContainerManager getContainerManager() {
        return containerManager;
    }

    /** Opens the HTTP listener; port 0 takes a free port. */
    public synchronized void start(String host, int port) throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost(host);
        connector.setPort(port);
        server.addConnector(connector);
        handlers = new ContextHandlerCollection();
        server.setHandler(new HandlerList(new EjbEndpointDispatcher(), handlers));
        server.start();
    }

    public synchronized void stop() throws Exception {
        server.stop();
    }

    /** The host and port that the HTTP listener is bound to. */
    public synchronized InetSocketAddress getListenerAddress() {
        ServerConnector connector = (ServerConnector) server.getConnectors()[0];
        return new InetSocketAddress(connector.getHost(), connector.getLocalPort());
    }

    /** Builds the context of a module folder: its class loader, its web.xml and the servlets it declares. */
    public Context createContext(File moduleFolder, String contextPath) throws IOException, JAXBException {
        FileArchive archive = new FileArchive(moduleFolder);
        List<URL> urls = new ArrayList<URL>();
        urls.add(new File(moduleFolder, "WEB-INF/classes").toURI().toURL());
        File[] jars = new File(moduleFolder, "WEB-INF/lib").listFiles();
        if (jars != null) {
            for (File jar : jars) {
                urls.add(jar.toURI().toURL());
            }
        }
        ContextLoader loader = new ContextLoader(urls.toArray(new URL[0]), Thread.currentThread().getContextClassLoader());
        WebAppType webApp = archive.contains("WEB-INF/web.xml") ? (WebAppType) new WebDeploymentDescriptorFile().getDeploymentDescriptor(archive) : null;
        File generationDirectory = new File(getGenerationRoot(), moduleFolder.getName() + contextPath.replace('/', '_'));
        generationDirectory.mkdirs();
        return new Context(contextPath, new WebModuleDeployer(archive, generationDirectory), new WebAppDescriptor(webApp), loader);
    }

    /** The folder of the generation directories: one per module and context path, kept while this process runs. */
    private synchronized File getGenerationRoot() throws IOException {
        if (generationRoot == null) {
            generationRoot = Files.createTempDirectory("jeus-gen").toFile();
        }
        return generationRoot;
    }

    /** Starts the context (listeners, servlets to load on startup) and serves each URL pattern of its servlets. */
    public synchronized void deploy(Context context) throws Exception {
        context.start();
        ServletContextHandler handler = new ServletContextHandler();
        handler.setContextPath(context.getContextPath());
        for (ServletWrapper wrapper : context.getServletWrappers()) {
            for (Object pattern : wrapper.getServletConfig().getUrlPatterns()) {
                handler.addServlet(new ServletHolder(new Forwarder(context, wrapper)), (String) pattern);
            }
        }
        handlers.addHandler(handler);
        handler.start();
        deployed.put(context, handler);
    }

    /** Stops serving the context's URLs, then stops the context. */
    public synchronized void undeploy(Context context) throws Exception {
        ServletContextHandler handler = deployed.remove(context);
        handler.stop();
        handlers.removeHandler(handler);
        context.stop();
    }

    /** The deployed context with the longest path that begins the URI; null when none does. */
    private synchronized Context getContext(String uri) {
        Context found = null;
        for (Context context : deployed.keySet()) {
            if (uri.startsWith(context.getContextPath() + "/") && (found == null || context.getContextPath().length() > found.getContextPath().length())) {
                found = context;
            }
        }
        return found;
    }

    /** Hands a request, as the engine's request type, to the servlet of a wrapper, with the module's class loader as context loader. */
    private static final class Forwarder extends HttpServlet {

        private static final long serialVersionUID = 1L;

        private final transient Context context;
        private final transient ServletWrapper wrapper;

        Forwarder(Context context, ServletWrapper wrapper) {
            this.context = context;
            this.wrapper = wrapper;
        }

        @Override
        public void service(ServletRequest request, ServletResponse response) throws ServletException, IOException {
            ClassLoader previous = context.enter();
            try {
                wrapper.getServlet().service(new HttpServletRequestImpl((HttpServletRequest) request), response);
            } finally {
                Thread.currentThread().setContextClassLoader(previous);
            }
        }
    }

    /**
     * Runs the unit that the web services module registers for a request URI, an EJB endpoint or
     * its published files (jeus.webservices.server.EjbEndpointRegistry, found by reflection since
     * the server is built before that module), with the engine's request on the context stack and
     * the class loader of the context that holds the URI as context loader.
     */
    private final class EjbEndpointDispatcher extends AbstractHandler {

        private static final String REQUEST_INSTANCE = "jeus.servlet.engine.request_instance";

        @Override
        public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
            ExecutionWrapper wrapper = getEjbEndpointWrapper(request.getRequestURI());
            if (wrapper == null) {
                return;
            }
            HttpServletRequestImpl requestImpl = new HttpServletRequestImpl(request);
            Map<String, Object> contextMap = new HashMap<String, Object>();
            contextMap.put(REQUEST_INSTANCE, requestImpl);
            ExecutionContext.push(contextMap);
            Context context = getContext(request.getRequestURI());
            ClassLoader previous = context == null ? Thread.currentThread().getContextClassLoader() : context.enter();
            try {
                wrapper.execute(requestImpl, response);
            } finally {
                Thread.currentThread().setContextClassLoader(previous);
                ExecutionContext.pop();
            }
            baseRequest.setHandled(true);
        }

        private ExecutionWrapper getEjbEndpointWrapper(String uri) {
            try {
                Class<?> registryClass = Class.forName("jeus.webservices.server.EjbEndpointRegistry", true, WebContainer.class.getClassLoader());
                Object registry = registryClass.getMethod("getRegistry").invoke(null);
                if (!(Boolean) registryClass.getMethod("isEjbEndpointResource", String.class).invoke(registry, uri)) {
                    return null;
                }
                Object wrapper = registryClass.getMethod("getEjbEndpointWrapper", String.class).invoke(registry, uri);
                if (wrapper == null) {
                    wrapper = registryClass.getMethod("getResourceRouterWrapper", String.class).invoke(registry, uri);
                }
                return (ExecutionWrapper) wrapper;
            } catch (ClassNotFoundException e) {
                return null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
