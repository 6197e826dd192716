package jeus.webservices.spi;

/**
 * Tells how the web services libraries are loaded: by the root (system) class loader, or by a
 * shared library loader of the server.
 */
public class SharedLibraryLoader {

	public static boolean useRootClassLoader() {
		return SharedLibraryLoader.class.getClassLoader() == ClassLoader.getSystemClassLoader();
	}
}
