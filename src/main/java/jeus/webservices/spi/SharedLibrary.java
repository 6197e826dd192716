package jeus.webservices.spi;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes a shared library of the server usable from a class loader. Here the libraries are on the
 * class path, so loading checks that the library's entry class is reachable from the loader.
 */
public class SharedLibrary {
    /** The entry class of each known library. */
    private static final Map<String, String> entryClasses = new HashMap<String, String>();

    static {
        entryClasses.put("wsit", "com.sun.xml.ws.api.WSService");
    }

    /**
     * @param name the library name, for example "wsit"
     * @param specVersion the specification version that the caller needs
     * @param implVersion the implementation version, or null for any
     * @param loader the class loader that must see the library
     * @throws NoClassDefFoundError if the library is not reachable from the loader
     */
    public static void load(String name, String specVersion, String implVersion, ClassLoader loader) {
        String entryClass = entryClasses.get(name);
        if (entryClass == null) {
            throw new NoClassDefFoundError("unknown shared library " + name + " " + specVersion);
        }
        try {
            Class.forName(entryClass, false, loader);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError("shared library " + name + " " + specVersion
                    + (implVersion == null ? "" : " (" + implVersion + ")") + " not found: " + entryClass);
        }
    }
}
