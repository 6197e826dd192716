package jeus.webservices.ws4ee12.descriptor;

/**
 * Carries the descriptions of the service-ref being looked up to the services created on the same
 * thread, from preServiceCreate to postServiceCreate.
 */
public class ServiceRefDescUtil {

	private static final ThreadLocal<ServiceRefPair> reference = new ThreadLocal<ServiceRefPair>();

	public void preServiceCreate(ServiceRefPair serviceRefPair) {
		reference.set(serviceRefPair);
	}

	public void postServiceCreate() {
		reference.remove();
	}

	/**
	 * The descriptions of the service-ref whose service this thread is creating; null outside
	 * a lookup.
	 */
	public static ServiceRefPair getReference() {
		return reference.get();
	}
}
