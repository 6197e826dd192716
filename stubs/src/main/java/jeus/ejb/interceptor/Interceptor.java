// Stand-in for the host server's interceptor of bean invocations: a link of the chain that runs around the bean method.
package jeus.ejb.interceptor;

public abstract class Interceptor {

    public abstract String getName();

    /** Does its part and, to go on, calls invocation.invokeNext(). */
    public abstract Object invoke(Invocation invocation) throws Exception;

    public abstract int getPriority();
}
