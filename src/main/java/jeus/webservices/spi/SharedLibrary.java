package jeus.webservices.spi;

/**
 * Makes a shared library of the server visible to a class loader. Metro ("wsit") is on the server's
 * class path, so loading it checks that the loader sees it; a library the loader cannot see throws
 * NoClassDefFoundError.
 */
public class SharedLibrary {

	private static final String WSIT_CLASS = "com.sun.xml.ws.api.WSService";

	public static void load(String name, String specVersion, String implVersion, ClassLoader classLoader) {
		String library = name + " " + specVersion + (implVersion != null ? " (" + implVersion + ")" : "");
		if (!"wsit".equals(name)) {
			throw new NoClassDefFoundError("Shared library " + library + " not found");
		}
		try {
			Class.forName(WSIT_CLASS, false, classLoader);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError("Shared library " + library + " not found: " + ex);
		}
	}
}
