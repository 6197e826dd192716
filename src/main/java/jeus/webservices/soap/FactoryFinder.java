package jeus.webservices.soap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.soap.SOAPException;

/**
 * Finds the SAAJ factory implementations that the META-INF/services entries of a class path name, in
 * class path order, and creates them.
 */
class FactoryFinder {

	private static final String SERVICES = "META-INF/services/";

	/**
	 * AdaptableSOAPFactory itself is left out, or it would be chosen as its own delegate.
	 */
	static Collection<String> find(String factoryId, ClassLoader classLoader) {
		Set<String> factoryNames = new LinkedHashSet<String>();
		try {
			Enumeration<URL> urls = classLoader.getResources(SERVICES + factoryId);
			while (urls.hasMoreElements()) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(urls.nextElement().openStream(), "UTF-8"));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						int comment = line.indexOf('#');
						String factoryName = (comment >= 0 ? line.substring(0, comment) : line).trim();
						if (factoryName.length() > 0 && !factoryName.equals(AdaptableSOAPFactory.className)) {
							factoryNames.add(factoryName);
						}
					}
				} finally {
					reader.close();
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return factoryNames;
	}

	static Object newInstance(String className, ClassLoader classLoader) throws SOAPException {
		try {
			return Class.forName(className, true, classLoader).newInstance();
		} catch (Exception ex) {
			throw new SOAPException("Provider " + className + " could not be instantiated: " + ex, ex);
		}
	}
}
