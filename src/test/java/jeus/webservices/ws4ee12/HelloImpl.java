/*
 * Serves the Hello contract as the HelloService endpoint, answering each name with "Hello, "
 * followed by that name.
 */
package jeus.webservices.ws4ee12;

import javax.jws.WebService;

@WebService(endpointInterface = "jeus.webservices.ws4ee12.Hello", serviceName = "HelloService")
public class HelloImpl implements Hello {

	@Override
	public String sayHello(String name) {
		return "Hello, " + name;
	}
}
