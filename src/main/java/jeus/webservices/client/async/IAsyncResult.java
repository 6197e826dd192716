package jeus.webservices.client.async;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutionException;

/**
 * The pending outcome of an asynchronous call: its response or the exception that ended it, and
 * the state the caller handed in with the call.
 */
public interface IAsyncResult {

    void abort();

    boolean isCompleted();

    void waitFor(long timeout) throws InterruptedException, InvocationTargetException;

    Object getAsyncState();

    Object getResponse() throws InterruptedException, InvocationTargetException, ExecutionException;

    /**
     * The exception that ended the call, or null while it runs or when it returned normally.
     */
    InvocationTargetException getException();
}
