// Stand-in for the host server's class loader of a web module: WEB-INF/classes and WEB-INF/lib over the server's loader.
package jeus.servlet.loader;

import java.net.URL;
import java.net.URLClassLoader;

import jeus.servlet.engine.Context;

public class ContextLoader extends URLClassLoader {

    private Context context;

    public ContextLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void addClassPath(URL url) {
        addURL(url);
    }
}
