/*
 * Wraps another servlet context and forwards every method to it unchanged, so anything that holds
 * this object sees the web application's paths, resources, attributes, registrations and logs. The
 * class adds no state or logic of its own; it only puts a separate type in front of that context.
 * All results, exceptions and side effects are therefore those of the wrapped context.
 */
package jeus.webservices.jaxrpc.server.http.ejb;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterRegistration;
import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.SessionCookieConfig;
import javax.servlet.SessionTrackingMode;
import javax.servlet.descriptor.JspConfigDescriptor;

/**
 * The servlet context that an EJB module gets from the web application serving its JAX-RPC
 * endpoints: every call goes to that application's context.
 */
public class EJBServletContext implements ServletContext {

    /**
     * Set once by the constructor and never replaced, so every call for this object's lifetime
     * reaches the same underlying context.
     */
    private final ServletContext servletContext;

    /**
     * The argument must not be null: every method below dereferences it and would otherwise throw
     * a NullPointerException.
     */
    public EJBServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    @Override
    public String getContextPath() {
        // Returns the web application's context path, so any URL built from it points into that
        // application, not into the EJB module.
        return servletContext.getContextPath();
    }

    @Override
    public ServletContext getContext(String uripath) {
        return servletContext.getContext(uripath);
    }

    @Override
    public int getMajorVersion() {
        return servletContext.getMajorVersion();
    }

    @Override
    public int getMinorVersion() {
        return servletContext.getMinorVersion();
    }

    @Override
    public int getEffectiveMajorVersion() {
        return servletContext.getEffectiveMajorVersion();
    }

    @Override
    public int getEffectiveMinorVersion() {
        return servletContext.getEffectiveMinorVersion();
    }

    @Override
    public String getMimeType(String file) {
        return servletContext.getMimeType(file);
    }

    @Override
    public Set<String> getResourcePaths(String path) {
        // Paths are resolved against the wrapped web application's content, not against the EJB
        // module's archive.
        return servletContext.getResourcePaths(path);
    }

    @Override
    public URL getResource(String path) throws MalformedURLException {
        return servletContext.getResource(path);
    }

    @Override
    public InputStream getResourceAsStream(String path) {
        return servletContext.getResourceAsStream(path);
    }

    @Override
    public RequestDispatcher getRequestDispatcher(String path) {
        // Dispatchers send requests to resources of the web application, since the wrapped context
        // creates them.
        return servletContext.getRequestDispatcher(path);
    }

    @Override
    public RequestDispatcher getNamedDispatcher(String name) {
        return servletContext.getNamedDispatcher(name);
    }

    @Override
    @Deprecated
    public Servlet getServlet(String name) throws ServletException {
        // These deprecated calls are still forwarded; what they return is whatever the wrapped
        // container returns for them.
        return servletContext.getServlet(name);
    }

    @Override
    @Deprecated
    public Enumeration<Servlet> getServlets() {
        return servletContext.getServlets();
    }

    @Override
    @Deprecated
    public Enumeration<String> getServletNames() {
        return servletContext.getServletNames();
    }

    @Override
    public void log(String message) {
        // Messages end up in the web application's log, not in a log of their own.
        servletContext.log(message);
    }

    @Override
    @Deprecated
    public void log(Exception exception, String message) {
        servletContext.log(exception, message);
    }

    @Override
    public void log(String message, Throwable throwable) {
        servletContext.log(message, throwable);
    }

    @Override
    public String getRealPath(String path) {
        return servletContext.getRealPath(path);
    }

    @Override
    public String getServerInfo() {
        return servletContext.getServerInfo();
    }

    @Override
    public String getInitParameter(String name) {
        return servletContext.getInitParameter(name);
    }

    @Override
    public Enumeration<String> getInitParameterNames() {
        return servletContext.getInitParameterNames();
    }

    @Override
    public boolean setInitParameter(String name, String value) {
        // Under the Servlet specification this returns false, with no change, when the wrapped
        // context already has a parameter of that name.
        return servletContext.setInitParameter(name, value);
    }

    @Override
    public Object getAttribute(String name) {
        return servletContext.getAttribute(name);
    }

    @Override
    public Enumeration<String> getAttributeNames() {
        return servletContext.getAttributeNames();
    }

    @Override
    public void setAttribute(String name, Object object) {
        // The attribute is stored in the wrapped context, so it is shared with every other holder
        // of that context; removing it through either object removes it for both.
        servletContext.setAttribute(name, object);
    }

    @Override
    public void removeAttribute(String name) {
        servletContext.removeAttribute(name);
    }

    @Override
    public String getServletContextName() {
        return servletContext.getServletContextName();
    }

    @Override
    public ServletRegistration.Dynamic addServlet(String name, String className) {
        // Servlets, filters and listeners registered through these methods become part of the
        // wrapped application, and that context's rules apply: under the Servlet specification
        // they are allowed only while it is still being initialized.
        return servletContext.addServlet(name, className);
    }

    @Override
    public ServletRegistration.Dynamic addServlet(String name, Servlet servlet) {
        return servletContext.addServlet(name, servlet);
    }

    @Override
    public ServletRegistration.Dynamic addServlet(String name, Class<? extends Servlet> clazz) {
        return servletContext.addServlet(name, clazz);
    }

    @Override
    public <T extends Servlet> T createServlet(Class<T> clazz) throws ServletException {
        return servletContext.createServlet(clazz);
    }

    @Override
    public ServletRegistration getServletRegistration(String name) {
        return servletContext.getServletRegistration(name);
    }

    @Override
    public Map<String, ? extends ServletRegistration> getServletRegistrations() {
        return servletContext.getServletRegistrations();
    }

    @Override
    public FilterRegistration.Dynamic addFilter(String name, String className) {
        return servletContext.addFilter(name, className);
    }

    @Override
    public FilterRegistration.Dynamic addFilter(String name, Filter filter) {
        return servletContext.addFilter(name, filter);
    }

    @Override
    public FilterRegistration.Dynamic addFilter(String name, Class<? extends Filter> clazz) {
        return servletContext.addFilter(name, clazz);
    }

    @Override
    public <T extends Filter> T createFilter(Class<T> clazz) throws ServletException {
        return servletContext.createFilter(clazz);
    }

    @Override
    public FilterRegistration getFilterRegistration(String name) {
        return servletContext.getFilterRegistration(name);
    }

    @Override
    public Map<String, ? extends FilterRegistration> getFilterRegistrations() {
        return servletContext.getFilterRegistrations();
    }

    @Override
    public SessionCookieConfig getSessionCookieConfig() {
        return servletContext.getSessionCookieConfig();
    }

    @Override
    public void setSessionTrackingModes(Set<SessionTrackingMode> modes) {
        // Changes the tracking modes of the wrapped application, not of a separate EJB session
        // space.
        servletContext.setSessionTrackingModes(modes);
    }

    @Override
    public Set<SessionTrackingMode> getDefaultSessionTrackingModes() {
        return servletContext.getDefaultSessionTrackingModes();
    }

    @Override
    public Set<SessionTrackingMode> getEffectiveSessionTrackingModes() {
        return servletContext.getEffectiveSessionTrackingModes();
    }

    @Override
    public void addListener(String className) {
        servletContext.addListener(className);
    }

    @Override
    public <T extends EventListener> void addListener(T listener) {
        servletContext.addListener(listener);
    }

    @Override
    public void addListener(Class<? extends EventListener> clazz) {
        servletContext.addListener(clazz);
    }

    @Override
    public <T extends EventListener> T createListener(Class<T> clazz) throws ServletException {
        return servletContext.createListener(clazz);
    }

    @Override
    public JspConfigDescriptor getJspConfigDescriptor() {
        return servletContext.getJspConfigDescriptor();
    }

    @Override
    public ClassLoader getClassLoader() {
        // The returned loader is the wrapped application's loader, so classes loaded through it
        // come from the web module's class path.
        return servletContext.getClassLoader();
    }

    @Override
    public void declareRoles(String... roleNames) {
        // Roles are declared on the wrapped application, under the same initialization rules as
        // the registrations above.
        servletContext.declareRoles(roleNames);
    }

    @Override
    public String getVirtualServerName() {
        return servletContext.getVirtualServerName();
    }
}
