/*
 * Checks the duplicate rules of WebservicesDescriptor and WebserviceDescription. A second
 * description with an existing name throws and the first one is kept. A port list with two equal
 * names throws and the earlier ports are left as they were. A port without handlers counts zero
 * and then hands back an added handler first. The helpers build descriptions and ports that carry
 * only a name.
 */
package jeus.webservices.descriptor.j2ee.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;

import jeus.webservices.descriptor.j2ee.client.Handler;

import org.junit.Test;

public class WebservicesDescriptorTest {

    private static WebserviceDescription description(String name) {
        WebserviceDescription description = new WebserviceDescription();
        description.setWebserviceDescriptionName(name);
        return description;
    }

    private static PortComponent port(String name) {
        PortComponent port = new PortComponent();
        port.setPortComponentName(name);
        return port;
    }

    @Test
    public void aSecondDescriptionOfTheSameNameIsRefused() throws Exception {
        WebservicesDescriptor descriptor = new WebservicesDescriptor();
        WebserviceDescription hello = description("HelloService");
        descriptor.addWebserviceDescription(hello);
        try {
            descriptor.addWebserviceDescription(description("HelloService"));
            fail("duplicate description accepted");
        } catch (Exception expected) {
        }
        assertEquals(1, descriptor.getWebserviceDescriptionsCount());
        assertSame(hello, descriptor.getWebserviceDescription("HelloService"));
    }

    @Test
    public void aListWithADuplicatePortLeavesThePortsAsTheyWere() throws Exception {
        WebserviceDescription description = description("HelloService");
        PortComponent hello = port("HelloPort");
        description.addPortComponent(hello);
        try {
            // Both ports in the list are named A, so setPortComponents must throw before replacing
            // the existing list.
            description.setPortComponents(Arrays.asList(port("A"), port("A")));
            fail("duplicate port accepted");
        } catch (Exception expected) {
        }
        assertEquals(1, description.getPortComponentsCount());
        assertSame(hello, description.getPortComponentByName("HelloPort"));
        // No A port is present, so none of the refused list was applied.
        assertEquals(null, description.getPortComponentByName("A"));
    }

    @Test
    public void aPortWithoutHandlersCountsNoneAndTakesOne() {
        PortComponent hello = port("HelloPort");
        assertEquals(0, hello.getHandlersCount());
        Handler handler = new Handler();
        handler.setHandlerName("mark");
        hello.addHandler(handler);
        // getHandlers returns an iterator, whose first element is the handler just added.
        assertSame(handler, hello.getHandlers().next());
    }
}
