package jeus.webservices.jaxrpc.example.client;

import java.io.IOException;
import java.io.PrintWriter;

import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.Service;
import javax.xml.rpc.Stub;

import jeus.webservices.jaxrpc.example.module.HelloIF;

/**
 * The component of the example client module: looks up its service-ref, calls the port through
 * the generated stub, lists the dynamic calls of the WSDL and calls sayHello through one, and
 * prints what it saw.
 */
public class HelloClientServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String name = request.getParameter("name");
        PrintWriter out = response.getWriter();
        try {
            Service service = (Service) new InitialContext().lookup("java:comp/env/service/Hello");
            HelloIF port = (HelloIF) service.getPort(HelloIF.class);
            String address = (String) ((Stub) port)._getProperty(Stub.ENDPOINT_ADDRESS_PROPERTY);
            out.println("service: " + service.getClass().getName());
            out.println("runtime: " + port.getClass().getSuperclass().getName() + ", " + service.getClass().getSuperclass().getName());
            out.println("address: " + address);
            out.println("stub: " + port.sayHello(name));
            Call sayHello = null;
            for (Call call : ((jeus.webservices.jaxrpc.client.BasicService) service).getCalls(new QName("urn:Hello", "HelloIFPort"))) {
                out.println("call: " + call.getOperationName());
                if (call.getOperationName().getLocalPart().equals("sayHello")) {
                    sayHello = call;
                }
            }
            QName string = new QName("http://www.w3.org/2001/XMLSchema", "string");
            sayHello.setTargetEndpointAddress(address);
            sayHello.setProperty(Call.ENCODINGSTYLE_URI_PROPERTY, "");
            sayHello.addParameter("String_1", string, ParameterMode.IN);
            sayHello.setReturnType(string);
            out.println("dynamic call: " + sayHello.invoke(new Object[] { name }));
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }
}
