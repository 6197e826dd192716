/*
 * Servlet class substituted into every endpoint servlet; it forwards HTTP methods and destroy to a
 * delegate found in the context attributes. init looks first for the shared WSServletDelegate
 * stored by WSServletContextListener, then for an attribute named after this servlet. A
 * WSServletDelegate is called directly; any other object is called reflectively through public
 * methods taking request, response and ServletContext. Without a delegate, every handler returns
 * without writing anything.
 */
package jeus.webservices.jaxws.transport.http.servlet;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jeus.servlet.engine.Context;
import jeus.servlet.engine.ServletWrapper;
import jeus.servlet.loader.ServletReloader;

public final class WSServlet extends HttpServlet {

	private Object delegate = null;
	private boolean isServletEndpoint;
	/**
	 * Caches reflectively found methods by name; a concurrent map because requests reach one
	 * servlet instance on many threads.
	 */
	private ConcurrentMap<String, Method> methods = new ConcurrentHashMap<String, Method>();
	
	@Override
	public void init(ServletConfig servletConfig) throws ServletException {
		super.init(servletConfig);
		Context context = (Context) getServletConfig().getServletContext();
		String servletName = getServletName();
		ServletWrapper servletWrapper = context.getServletByName(servletName);
		ServletReloader servletReloader = servletWrapper.getReloader();
		servletReloader.setWebserviceImplClassName(servletName);
		// Listeners are initialized before servlets, so the attribute set in
		// WSServletContextListener.contextInitialized already exists unless deployment failed.
		delegate = context.getAttribute(WSServletDelegate.className);
		if (delegate == null) {
			delegate = context.getAttribute(servletConfig.getServletName());
		}
		// Decided once here; each handler picks either the direct call or the reflective call from
		// it.
		isServletEndpoint = delegate != null && WSServletDelegate.class.isAssignableFrom(delegate.getClass());
	}
	
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		if (delegate != null && isServletEndpoint) {
			((WSServletDelegate) delegate).doPost(request, response, getServletContext());
		} else if (delegate != null) {
			invoke("doPost", request, response);
		}
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		if (delegate != null && isServletEndpoint) {
			((WSServletDelegate) delegate).doGet(request, response, getServletContext());
		} else if (delegate != null) {
			invoke("doGet", request, response);
		}
	}

	@Override
	protected void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		if (delegate != null && isServletEndpoint) {
			((WSServletDelegate) delegate).doPut(request, response, getServletContext());
		} else if (delegate != null) {
			invoke("doPut", request, response);
		}
	}

	@Override
	protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		if (delegate != null && isServletEndpoint) {
			((WSServletDelegate) delegate).doDelete(request, response, getServletContext());
		} else if (delegate != null) {
			invoke("doDelete", request, response);
		}
	}

	@Override
	protected void doHead(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (delegate != null && isServletEndpoint) {
			((WSServletDelegate) delegate).doHead(request, response, getServletContext());
		} else if (delegate != null) {
			invoke("doHead", request, response);
		}
	}

    @Override
	public void destroy() {
	    if (delegate != null && isServletEndpoint) {
	        ((WSServletDelegate) delegate).destroy();
	    } else if (delegate != null) {
	    	// A delegate of another type must have a public no-argument destroy; any failure is
	    	// printed and swallowed.
	    	try {
				Method destroyMethod = createMethod("destroy");
				destroyMethod.invoke(delegate);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	    }
	}
    
    private void invoke(final String methodName, final HttpServletRequest request, final HttpServletResponse response) {
    	try {
	    	// If two threads miss together, putIfAbsent returns the method the other thread
	    	// stored, so both invoke the same cached Method.
	    	Method method = methods.get(methodName);
	    	if (method == null) {
	    		final Method newMethod = createMethod(methodName, HttpServletRequest.class, HttpServletResponse.class, ServletContext.class);
	    		method = methods.putIfAbsent(methodName, newMethod);
	    		if (method == null) {
	    			method = newMethod;
	    		}
	    	} 
			// Exceptions, including those the delegate throws, are printed and not rethrown, so
			// the client receives whatever the response already holds.
			method.invoke(delegate, request, response, getServletContext());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }

    private Method createMethod(String methodName, Class<?>... parameterTypes) throws SecurityException, NoSuchMethodException {
    	// getMethod finds only public methods, inherited ones included.
    	return delegate.getClass().getMethod(methodName, parameterTypes);
    }
}
