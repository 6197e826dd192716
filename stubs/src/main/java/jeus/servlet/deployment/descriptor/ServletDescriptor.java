// Stand-in for the host server's descriptor of a servlet declared in web.xml.
package jeus.servlet.deployment.descriptor;

public class ServletDescriptor {

    private final String servletName;
    private final String servletClass;
    private final int loadOnStartup;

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
}
