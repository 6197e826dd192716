package jeus.webservices.jaxws.api.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class LazyReleasableThreadLocalTest {

    static class Holder {
        static ThreadLocal<String> local = new ThreadLocal<String>();
    }

    @Test
    public void releaseClearsTheValuesOfEveryThread() throws Exception {
        LazyReleasableThreadLocal<String> releasable = new LazyReleasableThreadLocal<String>(Holder.class);
        assertSame(releasable, Holder.local);

        final CountDownLatch set = new CountDownLatch(1);
        final CountDownLatch released = new CountDownLatch(1);
        final AtomicReference<String> seen = new AtomicReference<String>("unread");
        Thread other = new Thread() {
            public void run() {
                Holder.local.set("other");
                set.countDown();
                try {
                    released.await();
                } catch (InterruptedException e) {
                    return;
                }
                seen.set(Holder.local.get());
            }
        };
        other.start();
        Holder.local.set("main");
        set.await();
        assertEquals("main", Holder.local.get());

        releasable.release();
        released.countDown();
        other.join();

        assertNull(Holder.local.get());
        assertNull(seen.get());
    }
}
