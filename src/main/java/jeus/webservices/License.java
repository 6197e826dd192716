package jeus.webservices;

/**
 * The licence check of the web services: an endpoint is deployed only on a server licensed for
 * them.
 */
public final class License {

	private License() {
	}

	/**
	 * Refuses, since this server carries no licence for the web services.
	 */
	public static void validate() {
		throw new SecurityException("The server has no licence for web services.");
	}
}
