/*
 * Tests an asynchronous call against the local echo server: each test builds a call for one
 * operation, starts it with a callback and the state "state", then waits until the callback
 * records a result. All tests share one server, started before and stopped after them, while JUnit
 * makes a fresh completions list for each test.
 */
package jeus.webservices.client.async.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tmax.axis.AxisFault;
import com.tmax.axis.client.Call;
import com.tmax.axis.client.Service;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import jeus.webservices.client.EchoServer;
import jeus.webservices.client.async.IAsyncCallback;
import jeus.webservices.client.async.IAsyncResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AsyncCallTest {

    private static EchoServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = EchoServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The callback fills this on another thread, so every access holds its lock, and notifyAll
     * wakes the waiting invoke.
     */
    private final List<IAsyncResult> completions = new ArrayList<IAsyncResult>();

    private final IAsyncCallback callback = new IAsyncCallback() {
        public void onCompletion(IAsyncResult result) {
            synchronized (completions) {
                completions.add(result);
                completions.notifyAll();
            }
        }
    };

    private AsyncResult invoke(String operation) throws Exception {
        Call call = (Call) new Service().createCall();
        call.setTargetEndpointAddress(server.getURL());
        call.setOperationName(new QName("urn:echo", operation));
        AsyncResult result = new AsyncCall(call, callback, "state").invoke(new Object[] { "hi" });
        synchronized (completions) {
            // The callback may have run before the lock is taken, so waiting only on an empty list
            // avoids missing a notify; the 20-second limit turns a lost callback into a failed
            // assertion.
            if (completions.isEmpty()) {
                completions.wait(20000);
            }
        }
        return result;
    }

    @Test
    public void callReturnsTheAnswerThroughTheCallback() throws Exception {
        AsyncResult result = invoke("echo");
        assertEquals(1, completions.size());
        assertSame(result, completions.get(0));
        assertTrue(result.isCompleted());
        assertEquals("echo:hi", result.getResponse());
        assertEquals("state", result.getAsyncState());
        assertNull(result.getException());
    }

    @Test
    public void unknownOperationEndsInTheException() throws Exception {
        // The server allows only "echo", so this call ends in a fault kept as the cause of the
        // result's exception.
        AsyncResult result = invoke("nothing");
        assertEquals(1, completions.size());
        result.waitFor(1000);
        assertTrue(result.getException().getCause() instanceof AxisFault);
    }
}
