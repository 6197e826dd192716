package jeus.webservices.utils;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Class paths for the compilers that the tools run. Each entry is followed by the path separator.
 */
public class CompilerUtils {

	/**
	 * The file entries of the URL class loaders from the given loader up to the root, nearest
	 * first.
	 */
	public static String getClasspath(ClassLoader classLoader) {
		StringBuilder classpath = new StringBuilder();
		for (ClassLoader loader = classLoader; loader != null; loader = loader.getParent()) {
			if (loader instanceof URLClassLoader) {
				for (URL url : ((URLClassLoader) loader).getURLs()) {
					if ("file".equals(url.getProtocol())) {
						try {
							classpath.append(new File(url.toURI()).getPath()).append(File.pathSeparator);
						} catch (URISyntaxException e) {
							classpath.append(url.getPath()).append(File.pathSeparator);
						}
					}
				}
			}
		}
		return classpath.toString();
	}

	/**
	 * The class path that the server was started with.
	 */
	public static String getDefaultClasspath() {
		return System.getProperty("java.class.path") + File.pathSeparator;
	}
}
