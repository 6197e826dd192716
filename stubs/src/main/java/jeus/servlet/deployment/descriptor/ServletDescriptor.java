// Stand-in for the host server's descriptor of a servlet declared in web.xml.
package jeus.servlet.deployment.descriptor;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServletDescriptor {

    private final String servletName;
    private String servletClass;
    private final int loadOnStartup;
    private final Map<String, String> initParams = new LinkedHashMap<String, String>();

    public ServletDescriptor(String servletName, String servletClass, int loadOnStartup) {
        this.servletName = servletName;
        this.servletClass = servletClass;
        this.loadOnStartup = loadOnStartup;
    }

    public String getServletName() {
        return servletName;
    }

    public String getServletClass() {
        return servletClass;
    }

    public int getLoadOnStartup() {
        return loadOnStartup;
    }

    public void setServletClass(String servletClass) {
        this.servletClass = servletClass;
    }

    /** The description is kept by the host for its tools only. */
    public void addInitParam(String name, String value, String description) {
        initParams.put(name, value);
    }

    /** The init parameters that the servlet gets when it is created. */
    public Map<String, String> getInitParams() {
        return initParams;
    }
}
