package jeus.webservices.client.async.impl;

import com.tmax.axis.client.Call;

import java.util.concurrent.Callable;

import jeus.webservices.client.async.IAsyncCallback;

public class AsyncCall implements Callable {
    private Call call = null;
    private IAsyncCallback callback = null;
    private Object[] params;
    private Object state;

    public AsyncCall(Call call) {
        this(call, null);
    }

    public AsyncCall(Call call, IAsyncCallback callback) {
        this(call, callback, null);
    }

    public AsyncCall(Call call, IAsyncCallback callback, Object state) {
        this.call = call;
        this.callback = callback;
        this.state = state;
    }

    /**
     * The parameters are kept on this instance and read only when the background thread runs
     * call(). So one AsyncCall should not be invoked again before its result completes.
     */
    public AsyncResult invoke(Object[] params) {
        this.params = params;
        AsyncResult result = new AsyncResult(this);
        result.setter(this);
        return result;
    }

    public Object call() throws Exception {
        return call.invoke(call.getOperationName(), this.params);
    }

    public IAsyncCallback getCallback() {
        return this.callback;
    }

    /**
     * The callback is read only when the call finishes, so one set after invoke still fires if it
     * is set before completion.
     */
    public void setCallback(IAsyncCallback callback) {
        this.callback = callback;
    }

    public Call getCall() {
        return this.call;
    }

    public Object getState() {
        return this.state;
    }
}
