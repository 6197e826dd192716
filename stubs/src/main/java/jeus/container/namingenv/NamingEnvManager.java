// Stand-in for the host server's manager of a module's naming environment.
package jeus.container.namingenv;

public class NamingEnvManager {

    private final NamingEnvironment namingEnvironment = new NamingEnvironment();

    public NamingEnvironment getNamingEnvironment() {
        return namingEnvironment;
    }
}
