// Stand-in for the host server's reloader of a servlet class (it watches the class that a servlet runs).
package jeus.servlet.loader;

public class ServletReloader {

    private String webserviceImplClassName;

    /** For a web service servlet, the class to watch is the endpoint's, not the front servlet's. */
    public void setWebserviceImplClassName(String webserviceImplClassName) {
        this.webserviceImplClassName = webserviceImplClassName;
    }
}
