// Stand-in for the host server's holder of one servlet of a context: it creates, initialises and destroys the servlet.
package jeus.servlet.engine;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.servlet.MultipartConfigElement;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.ServletSecurityElement;

import jeus.servlet.deployment.descriptor.ServletDescriptor;
import jeus.servlet.loader.ServletReloader;

public class ServletWrapper implements ServletRegistration.Dynamic {

    private final Context context;
    private final ServletConfigImpl servletConfig;
    private final ServletReloader reloader = new ServletReloader();
    private String className;
    private Servlet servlet;

    public ServletWrapper(String servletName, String className, Context context) {
        this.context = context;
        this.className = className;
        this.servletConfig = new ServletConfigImpl(servletName, context);
    }

    /** Makes the servlet run another class; takes effect when the servlet is created. */
    public void updateClassName(String className) {
        this.className = className;
    }

    public ServletReloader getReloader() {
        return reloader;
    }

    public ServletConfigImpl getServletConfig() {
        return servletConfig;
    }

    /** Creates the servlet with the context's class loader and initialises it, on the first call. */
    public synchronized Servlet getServlet() throws ServletException {
        if (servlet == null) {
            try {
                Servlet created = (Servlet) context.getContextLoader().loadClass(className).newInstance();
                ServletDescriptor descriptor = context.getWebAppDesc().getServletDescriptor(getName());
                if (descriptor != null) {
                    servletConfig.getInitParameters().putAll(descriptor.getInitParams());
                }
                created.init(servletConfig);
                servlet = created;
            } catch (ReflectiveOperationException e) {
                throw new ServletException(e);
            }
        }
        return servlet;
    }

    public synchronized void destroy() {
        if (servlet != null) {
            servlet.destroy();
            servlet = null;
        }
    }

    @Override
    public String getName() {
        return servletConfig.getServletName();
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public Set<String> addMapping(String... urlPatterns) {
        // The Servlet API returns the patterns already mapped to another servlet; this stub adds
        // every pattern and always returns an empty set.
        servletConfig.getUrlPatterns().addAll(Arrays.asList(urlPatterns));
        return Collections.emptySet();
    }

    @Override
    public Collection<String> getMappings() {
        return servletConfig.getUrlPatterns();
    }

    @Override
    public void setLoadOnStartup(int loadOnStartup) {
        servletConfig.setLoadOnStartup(loadOnStartup);
    }

    @Override
    public boolean setInitParameter(String name, String value) {
        if (servletConfig.getInitParameters().containsKey(name)) {
            return false;
        }
        servletConfig.getInitParameters().put(name, value);
        return true;
    }

    @Override
    public String getInitParameter(String name) {
        return servletConfig.getInitParameter(name);
    }

    @Override
    public Set<String> setInitParameters(Map<String, String> initParameters) {
        // The Servlet API changes nothing and returns the clashing names when any name is already
        // set; this stub overwrites them and returns an empty set.
        servletConfig.getInitParameters().putAll(initParameters);
        return Collections.emptySet();
    }

    @Override
    public Map<String, String> getInitParameters() {
        return servletConfig.getInitParameters();
    }

    @Override
    public String getRunAsRole() {
        // The setter below ignores its role, so this is always null.
        return null;
    }

    @Override
    public void setRunAsRole(String roleName) {
    }

    @Override
    public void setAsyncSupported(boolean isAsyncSupported) {
    }

    @Override
    public void setMultipartConfig(MultipartConfigElement multipartConfig) {
    }

    @Override
    public Set<String> setServletSecurity(ServletSecurityElement constraint) {
        return Collections.emptySet();
    }
}
