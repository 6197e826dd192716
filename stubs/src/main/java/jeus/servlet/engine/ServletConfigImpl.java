// Stand-in for the host server's configuration of one servlet: name, init parameters, load-on-startup and URL patterns.
package jeus.servlet.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class ServletConfigImpl implements ServletConfig {

    private final String servletName;
    private final Context context;
    private final Map<String, String> initParameters = new HashMap<String, String>();
    private final List<String> urlPatterns = new ArrayList<String>();
    private int loadOnStartup = -1;

    public ServletConfigImpl(String servletName, Context context) {
        this.servletName = servletName;
        this.context = context;
    }

    @Override
    public String getServletName() {
        return servletName;
    }

    @Override
    public ServletContext getServletContext() {
        return context;
    }

    @Override
    public String getInitParameter(String name) {
        return initParameters.get(name);
    }

    @Override
    public Enumeration<String> getInitParameterNames() {
        return Collections.enumeration(initParameters.keySet());
    }

    Map<String, String> getInitParameters() {
        return initParameters;
    }

    /** -1, the default, starts the servlet on its first request. */
    public int getLoadOnStartup() {
        return loadOnStartup;
    }

    public void setLoadOnStartup(int loadOnStartup) {
        this.loadOnStartup = loadOnStartup;
    }

    public List getUrlPatterns() {
        return urlPatterns;
    }
}
