package jeus.webservices.jaxws.server.ejb;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;

import org.junit.Test;

import com.sun.xml.ws.api.message.Packet;
import com.sun.xml.ws.server.ServerRtException;

import jeus.ejb.baseimpl.EJBContextImpl;

public class EJBEndpointInstanceResolverTest {

    public static class Bean {
        @Resource
        private WebServiceContext field;
        private WebServiceContext fromSetter;

        @Resource
        void setContext(WebServiceContext context) {
            fromSetter = context;
        }
    }

    public static class WronglyTypedBean {
        @Resource(type = WebServiceContext.class)
        private String context;
    }

    @Test
    public void everyInstanceThatTheContainerHandsOnGetsTheEndpointContext() {
        EJBEndpointInstanceResolver<Object> resolver = new EJBEndpointInstanceResolver<Object>();
        Bean first = new Bean();
        Bean second = new Bean();
        assertSame(first, resolver.resolve(new EJBContextImpl(null, first, null)));
        resolver.resolve(new EJBContextImpl(null, second, null));

        assertTrue(first.field instanceof EJBWSWebServiceContext);
        assertSame(first.field, first.fromSetter);
        assertSame(first.field, second.field);
        assertSame(second, resolver.resolve((Packet) null));
    }

    /** A bean whose injection lets another request resolve its own bean meanwhile. */
    public static class SlowBean {
        static Runnable meanwhile;

        @Resource
        void setContext(WebServiceContext context) {
            meanwhile.run();
        }
    }

    @Test
    public void eachCallGetsItsOwnInstanceWhileAnotherCallResolves() {
        final EJBEndpointInstanceResolver<Object> resolver = new EJBEndpointInstanceResolver<Object>();
        final Bean other = new Bean();
        SlowBean.meanwhile = new Runnable() {
            public void run() {
                resolver.resolve(new EJBContextImpl(null, other, null));
            }
        };
        SlowBean slow = new SlowBean();
        assertSame(slow, resolver.resolve(new EJBContextImpl(null, slow, null)));
        assertTrue(other.field instanceof EJBWSWebServiceContext);
    }

    @Test(expected = ServerRtException.class)
    public void contextResourceOnAFieldThatCannotHoldItIsRefused() {
        new EJBEndpointInstanceResolver<Object>().resolve(new EJBContextImpl(null, new WronglyTypedBean(), null));
    }
}
