// Stand-in for the host server's naming: the java:comp/env entries of each component, a component being the
// class loader that the thread runs it with. InitialContext reaches them through jeus.jndi.jns.url.java.
package jeus.jndi.jns.delegate;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;

public class BindingLogicalNamespace {

    private static final Map<ClassLoader, Map<String, Object>> namespaces = new WeakHashMap<ClassLoader, Map<String, Object>>();

    static {
        if (System.getProperty(Context.URL_PKG_PREFIXES) == null) {
            System.setProperty(Context.URL_PKG_PREFIXES, "jeus.jndi.jns.url");
        }
    }

    /** Binds a name such as "java:comp/env/service/Hello" for the current component, replacing any binding. */
    public static synchronized void rebind(String name, Object object) {
        Map<String, Object> namespace = namespaces.get(Thread.currentThread().getContextClassLoader());
        if (namespace == null) {
            namespace = new HashMap<String, Object>();
            namespaces.put(Thread.currentThread().getContextClassLoader(), namespace);
        }
        namespace.put(name, object);
    }

    /** The object bound for the current component, as bound (a Reference is not resolved here). */
    public static synchronized Object lookup(String name) throws NameNotFoundException {
        Map<String, Object> namespace = namespaces.get(Thread.currentThread().getContextClassLoader());
        if (namespace == null || !namespace.containsKey(name)) {
            throw new NameNotFoundException(name);
        }
        return namespace.get(name);
    }
}
