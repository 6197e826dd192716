package jeus.webservices.jaxws.tools;

import javax.jws.WebService;

/** The service class that the wsgen tests run on: port HelloPort of service HelloService. */
@WebService(targetNamespace = "http://x.com/")
public class Hello {
    public String sayHello(String name) {
        return "Hello " + name;
    }
}
