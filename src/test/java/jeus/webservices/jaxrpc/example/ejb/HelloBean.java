package jeus.webservices.jaxrpc.example.ejb;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The stateless session bean of the example EJB module (ejb-jar.xml), the JAX-RPC endpoint of
 * HelloIF without implementing it; it counts the calls of each instance.
 */
public class HelloBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    private int calls;

    public String sayHello(String name) {
        return "Hello " + name + " (call " + ++calls + " of this instance)";
    }

    public int add(int a, int b) {
        return a + b;
    }

    public void setSessionContext(SessionContext context) throws EJBException {
    }

    public void ejbRemove() throws EJBException {
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }
}
