package jeus.webservices.jaxws.example.module;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

/** An endpoint declared as a servlet in web.xml and described, with a handler, in webservices.xml. */
@WebService
public class Echo {

    @Resource
    private WebServiceContext context;

    public String echo(String text) {
        return text + " (handled by " + context.getMessageContext().get(EchoHandler.HANDLED_BY) + ")";
    }
}
