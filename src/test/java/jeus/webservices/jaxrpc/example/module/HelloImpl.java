package jeus.webservices.jaxrpc.example.module;

/** The class of the servlet that web.xml declares and webservices.xml links: the endpoint's implementation. */
public class HelloImpl implements HelloIF {

    public String sayHello(String name) {
        return "Hello " + name;
    }

    public int add(int a, int b) {
        return a + b;
    }
}
