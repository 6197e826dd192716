package jeus.webservices.client.async.impl;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jeus.webservices.client.async.IAsyncCallback;
import jeus.webservices.client.async.IAsyncResult;

public class AsyncResult extends FutureTask implements IAsyncResult {
    private AsyncCall acall = null;
    private Thread thread = null;

    public AsyncResult(Callable callable) {
        super(callable);
    }

    /**
     * Starts a daemon thread that runs the call, stores its outcome and
     * notifies the callback; returns that thread.
     */
    public Runnable setter(final AsyncCall acall) {
        final IAsyncResult result = this;

        this.acall = acall;
        // The thread runs the call itself and completes this future through set or setException,
        // not through FutureTask.run().
        thread = new Thread() {
            public void run() {
                try {
                    AsyncResult.this.set(acall.call());
                } catch (Throwable t) {
                    AsyncResult.this.setException(t);
                } finally {
                    // The callback runs after the outcome is stored, so isCompleted() is already
                    // true inside it. It is also called when the call throws.
                    IAsyncCallback cb = acall.getCallback();
                    if (cb != null) {
                        cb.onCompletion(result);
                    }
                }
            }
        };

        // As a daemon, a pending call does not keep the JVM alive at shutdown.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    public void abort() {
        thread.interrupt();
    }

    public boolean isCompleted() {
        return isDone();
    }

    /**
     * This returns normally both on timeout and when the call failed. Callers use isCompleted() or
     * getResponse() to tell the cases apart.
     */
    public void waitFor(long timeout) throws InterruptedException, InvocationTargetException {
        try {
            get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException ignore) {
        } catch (TimeoutException ignore) {
        }
    }

    public Object getAsyncState() {
        return this.acall.getState();
    }

    public Object getResponse() throws InterruptedException, InvocationTargetException, ExecutionException {
        return get();
    }

    public InvocationTargetException getException() {
        if (!isDone()) {
            return null;
        }
        try {
            get();
            return null;
        } catch (ExecutionException e) {
            return new InvocationTargetException(e.getCause());
        } catch (InterruptedException e) {
            return new InvocationTargetException(e);
        }
    }

    public AsyncCall getAsyncCall() {
        return acall;
    }
}
