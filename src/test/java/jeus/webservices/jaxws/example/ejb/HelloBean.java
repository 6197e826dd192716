package jeus.webservices.jaxws.example.ejb;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.jws.WebService;
import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

/** A session bean endpoint whose URL the module's descriptors give. */
@Stateless
@WebService
public class HelloBean {

    @Resource
    private WebServiceContext context;

    /** Calls served by this instance. */
    private int calls;

    public String sayHello(String name) {
        HttpServletRequest request = (HttpServletRequest) context.getMessageContext().get(MessageContext.SERVLET_REQUEST);
        return "Hello, " + name + " (" + request.getMethod() + " " + request.getRequestURI() + ", call " + ++calls + " of this instance)";
    }

    /** The name and the caller that the endpoint's context gives. */
    public String caller(String name) {
        return name + " is " + context.getUserPrincipal();
    }
}
