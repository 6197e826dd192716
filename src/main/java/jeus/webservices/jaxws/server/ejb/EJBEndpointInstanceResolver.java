/*
 * Supplies the session bean instance for endpoint calls and injects the web-service context into
 * the bean's @Resource fields and setter methods. start records the endpoint and wraps the runtime
 * context in an EJBWSWebServiceContext. resolve(EJBContextImpl) takes the bean from the EJB
 * context and stores it as the instance that resolve(Packet) returns. It then injects that wrapper
 * into fields and then methods. On the first call after an endpoint is known, it processes the
 * handler chain from the bean's naming environment. Injection failures surface as
 * ServerRtException.
 */
package jeus.webservices.jaxws.server.ejb;

import com.sun.istack.NotNull;
import com.sun.xml.ws.api.message.Packet;
import com.sun.xml.ws.api.server.InstanceResolver;
import com.sun.xml.ws.api.server.WSEndpoint;
import com.sun.xml.ws.api.server.WSWebServiceContext;
import com.sun.xml.ws.server.ServerRtException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.annotation.Resource;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import jeus.ejb.baseimpl.EJBContextImpl;
import jeus.ejb.metadata.BeanInfo;
import jeus.webservices.jaxws.util.HandlerAnnotationProcessor;

public class EJBEndpointInstanceResolver<T> extends InstanceResolver<T> {

	/**
	 * Holds the bean passed by the latest resolve(EJBContextImpl) call; it is null until then, so
	 * resolve(Packet) returns null before the first such call.
	 */
	@NotNull
	private T beanInstance;
	private EJBWSWebServiceContext wsWebServiceContext;
	private WSEndpoint<?> wsEndpoint;
	/**
	 * Read and set only under the lock on this, so the handler chain is processed once per
	 * resolver.
	 */
	private boolean processedHandlerChain;

	@com.sun.istack.NotNull
	@Override
	public T resolve(Packet request) {
		return beanInstance;
	}

	@com.sun.istack.NotNull
	public T resolve(EJBContextImpl ejbContext) {
		// The bean is replaced and injection repeated on every call, so each instance gets the
		// context. The call injects and returns its own bean, whatever another call binds meanwhile.
		T bean = (T) ejbContext.getBean();
		beanInstance = bean;
		doFieldsInjection(bean, wsWebServiceContext);
		doMethodsInjection(bean, wsWebServiceContext);

		synchronized (this) {
			// When start has not yet supplied an endpoint, handler-chain processing waits for a
			// later resolve call.
			if (!processedHandlerChain && (wsEndpoint != null)) {
				BeanInfo beanInfo = ejbContext.getContainer().getBeanInfo();
				HandlerAnnotationProcessor.processHandlerChain(wsEndpoint.getBinding(), beanInfo.getBeanNamingEnvironment());
				processedHandlerChain = true;
			}
		}
		return bean;
	}

	public EJBEndpointInstanceResolver() {
		wsWebServiceContext = new EJBWSWebServiceContext();
		processedHandlerChain = false;
	}

	public void start(WebServiceContext wsc) {
		// The context must be a WSWebServiceContext or the cast throws ClassCastException.
		wsWebServiceContext.setWSWebServiceContext((WSWebServiceContext) wsc);
	}

	@Override
	public void start(WSWebServiceContext wsc, WSEndpoint wsEndpoint) {
		this.wsEndpoint = wsEndpoint;
		start(wsc);
	}

	public MessageContext getMessageContext() {
		return wsWebServiceContext.getMessageContext();
	}

	// Invokes the method on the bean with privileges, making it accessible first
	private void invokeMethod(final T beanInstance, final Method method, final Object... args) {
		try {
			AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
				@Override
				public Object run() throws IllegalAccessException, InvocationTargetException {
					// Private or protected methods are made accessible inside doPrivileged so the
					// call also works when a security manager is installed.
					if (!method.isAccessible()) {
						method.setAccessible(true);
					}
					method.invoke(beanInstance, args);
					return null;
				}
			});
		} catch (PrivilegedActionException e) {
			// Checked failures from run, including an exception thrown by the bean's method, are
			// rethrown wrapped in ServerRtException.
			throw new ServerRtException("server.rt.err", new Object[]{e.getException()});
		}
	}

	private void doFieldsInjection(final T beanInstance, final WebServiceContext wsc) {
		// getDeclaredFields covers only the bean class's own fields, not inherited ones.
		Class c = beanInstance.getClass();
		Field[] fields = c.getDeclaredFields();

		for (final Field field : fields) {
			final Resource resource = field.getAnnotation(Resource.class);
			if (resource != null) {
				Class resourceType = resource.type();
				Class<?> fieldType = field.getType();
				// With the default Object type, only a field declared exactly as WebServiceContext
				// is injected and other fields are skipped. An explicit WebServiceContext type
				// requires the field to accept it: an Object field is injected, while a String
				// field throws.
				if (resourceType.equals(Object.class)) {
					if (fieldType.equals(WebServiceContext.class)) {
						injectField(beanInstance, field, wsc);
					}
				} else if (resourceType.equals(WebServiceContext.class)) {
					if (!fieldType.isAssignableFrom(WebServiceContext.class)) {
						throw new ServerRtException("wrong.field.type", new Object[]{field.getName()});
					}
					injectField(beanInstance, field, wsc);
				}
			}
		}
	}

	private void injectField(final T beanInstance, final Field field, final WebServiceContext wsc) {

		try {
			AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
				@Override
				public Object run() throws IllegalAccessException {
					if (!field.isAccessible()) {
						field.setAccessible(true);
					}
					field.set(beanInstance, wsc);
					return null;
				}
			});

		} catch (PrivilegedActionException e) {
			throw new ServerRtException("server.rt.err", new Object[]{e.getException()});
		}
	}

	private void doMethodsInjection(final T beanInstance, final WebServiceContext wsc) {
		Class c = beanInstance.getClass();
		Method[] methods = c.getDeclaredMethods();
		for (final Method method : methods) {
			Resource resource = method.getAnnotation(Resource.class);
			if (resource != null) {
				Class[] paramTypes = method.getParameterTypes();
				// Any @Resource method without exactly one parameter throws, whatever resource it
				// asks for.
				if (paramTypes.length != 1) {   // this is invalid
					throw new ServerRtException("wrong.no.parameters", new Object[]{method.getName()});
				}
				Class resourceType = resource.type();
				Class<?> argType = paramTypes[0];
				// The single parameter follows the same type rules as fields, and a matching
				// method is called with the wrapper context.
				if (resourceType.equals(Object.class)) {
					if (argType.equals(WebServiceContext.class)) {
						invokeMethod(beanInstance, method, wsc);
					}
				} else if (resourceType.equals(WebServiceContext.class)) {
					if (!argType.isAssignableFrom(WebServiceContext.class)) {
						throw new ServerRtException("wrong.parameter.type", new Object[]{method.getName()});
					}
					invokeMethod(beanInstance, method, wsc);
				}
			}
		}
	}
}
