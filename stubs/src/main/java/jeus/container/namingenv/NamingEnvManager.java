// Stand-in for the host server's manager of a module's naming environment.
package jeus.container.namingenv;

import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;

public class NamingEnvManager {

    private final NamingEnvironment namingEnvironment = new NamingEnvironment();

    public NamingEnvironment getNamingEnvironment() {
        return namingEnvironment;
    }

    /** Binds each entry of the environment in the module's java:comp/env context. */
    public void bindAllEntries(Context envContext) throws NamingException, EnvironmentException {
        for (Map.Entry<String, Object> entry : namingEnvironment.getEntries().entrySet()) {
            envContext.rebind(entry.getKey(), entry.getValue());
        }
    }
}
