// Stand-in for the host server's boot settings: the class path that the server puts before its own.
package jeus.util.properties;

public class JeusBootstrapProperties {

    /** The system property jeus.prepend.classpath; null when it is not set. */
    public static final String PREPEND_CLASSPATH = System.getProperty("jeus.prepend.classpath");
}
