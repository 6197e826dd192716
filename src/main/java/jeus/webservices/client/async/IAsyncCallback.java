package jeus.webservices.client.async;

/**
 * Told once when an asynchronous call has finished, normally or with an exception.
 */
public interface IAsyncCallback {

    void onCompletion(IAsyncResult result);
}
