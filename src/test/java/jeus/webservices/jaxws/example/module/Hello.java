package jeus.webservices.jaxws.example.module;

import javax.annotation.PreDestroy;
import javax.jws.WebService;

/** An annotated endpoint that the module declares nowhere else. */
@WebService
public class Hello {

    /** How many times an instance was taken down. */
    public static int destroyed;

    public String sayHello(String name) {
        return "Hello, " + name;
    }

    @PreDestroy
    public void destroy() {
        destroyed++;
    }
}
