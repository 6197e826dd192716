// Stand-in for the host server's "java:" URL context: looks names up in the current component's namespace and
// resolves References through their object factories.
package jeus.jndi.jns.url.java;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.NamingManager;
import javax.naming.spi.ObjectFactory;

import jeus.jndi.jns.delegate.BindingLogicalNamespace;

/**
 * Only lookup and close work on this context; any other Context method, such as list or bind,
 * throws OperationNotSupportedException, which a full java: URL context does not.
 */
public class javaURLContextFactory implements ObjectFactory {

    public Object getObjectInstance(Object url, Name name, Context nameCtx, final Hashtable<?, ?> environment) throws Exception {
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                if (method.getName().equals("lookup")) {
                    String name = args[0].toString();
                    return NamingManager.getObjectInstance(BindingLogicalNamespace.lookup(name), null, null, environment);
                }
                if (method.getName().equals("close")) {
                    return null;
                }
                throw new OperationNotSupportedException(method.getName());
            }
        };
        Context context = (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class }, handler);
        return url == null ? context : context.lookup(url.toString());
    }
}
