/*
 * Declares the one-operation web service contract that HelloImpl serves and the tests call.
 */
package jeus.webservices.ws4ee12;

import javax.jws.WebService;

@WebService(name = "Hello")
public interface Hello {

	String sayHello(String name);
}
