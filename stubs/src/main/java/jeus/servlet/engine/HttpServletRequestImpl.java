// Stand-in for the host server's HTTP request, whose context and servlet paths the engine may reset.
package jeus.servlet.engine;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class HttpServletRequestImpl extends HttpServletRequestWrapper {

    private String contextPath;
    private String servletPath;

    public HttpServletRequestImpl(HttpServletRequest request) {
        super(request);
    }

    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }

    public void setServletPath(String servletPath) {
        this.servletPath = servletPath;
    }

    @Override
    public String getContextPath() {
        return contextPath != null ? contextPath : super.getContextPath();
    }

    @Override
    public String getServletPath() {
        return servletPath != null ? servletPath : super.getServletPath();
    }
}
