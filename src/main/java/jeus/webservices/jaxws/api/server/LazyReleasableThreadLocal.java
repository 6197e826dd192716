/*
 * Thread local that replaces the first ThreadLocal-typed field of a class or object, forwarding
 * get, set and remove to the field's previous value when there is one. Each thread that calls get
 * or set is recorded, so release can later remove this entry from every recorded thread through
 * reflection.
 */
package jeus.webservices.jaxws.api.server;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import jeus.webservices.utils.ReflectionUtil;

public class LazyReleasableThreadLocal<T> extends ThreadLocal<T> {

	private ConcurrentMap<Thread, Boolean> threadMap = new ConcurrentHashMap<Thread, Boolean>();
	private ThreadLocal<T> delegate;
	private static Method removeMethod;
	
	public LazyReleasableThreadLocal(Class<?> targetClass) {
		delegate = reset(targetClass, null);
	}
	
	public LazyReleasableThreadLocal(Object targetObject) {
		delegate = reset(null, targetObject);
	}
	
	@SuppressWarnings("unchecked")
	private ThreadLocal<T> reset(Class<?> targetClass, Object targetObject) {
		try {
			// getDeclaredFields covers only that class, not its superclasses.
			final Class<?> realTargetClass = targetClass != null ? targetClass : targetObject.getClass();
			final Field[] fields = realTargetClass.getDeclaredFields();
			
			for (int i = 0; i < fields.length; i++) {
				// A field declared as a supertype of ThreadLocal, such as Object, also matches.
				if (fields[i].getType().isAssignableFrom(ThreadLocal.class)) {
					// Whatever setFieldValue returns becomes the delegate.
					return (ThreadLocal<T>) ReflectionUtil.setFieldValue(targetObject, fields[i], this);
				}
			}
		} catch (Throwable t) {
			// On any failure the trace is printed and null returned, so the instance falls back to
			// its own storage.
			t.printStackTrace();
		}
		return null;
	}
	
	@Override
	public T get() {
		// The thread is recorded before the read so release knows to clean it later.
		putIfAbsent(threadMap, Thread.currentThread());
		return delegate != null ? delegate.get() : super.get();
	}

	@Override
	public void set(T value) {
		putIfAbsent(threadMap, Thread.currentThread());
		if (delegate != null) {
			delegate.set(value);
		} else {
			super.set(value);
		}
	}

	@Override
	public void remove() {
		if (delegate != null) {
			delegate.remove();
		} else {
			super.remove();
		}
		// A thread that removes its own value no longer needs cleaning by release.
		threadMap.remove(Thread.currentThread());
	}

	private static Boolean putIfAbsent(ConcurrentMap<Thread, Boolean> map, Thread t) {
		Boolean b = map.get(t);
		if (b == null) {
			b = Boolean.TRUE;
			b = map.putIfAbsent(t, b);
			if (b == null) b = Boolean.TRUE;
		}
		return b;
	}
	
	public void release() {
		if (threadMap.isEmpty()) {
			return;
		}

		// Values live under the delegate when there is one, so that is the key to remove from each
		// thread's map.
		ThreadLocal<?> delegate = this.delegate != null ? this.delegate : this;
		for (Thread thread : threadMap.keySet()) {
			final Object threadLocalMap = ReflectionUtil.getFieldValue(thread, "threadLocals");

			if (threadLocalMap != null) {
				removeThreadLocal(threadLocalMap, delegate);
			}
		}
		threadMap.clear();
	}

	private static void removeThreadLocal(Object threadLocalMap, ThreadLocal<?> delegate) {
		try {
			// The reflective ThreadLocalMap.remove is looked up once and cached in a static field
			// shared by all instances; any reflective failure is rethrown wrapped in
			// RuntimeException.
			if (removeMethod == null) {
				removeMethod = ReflectionUtil.getMethod("java.lang.ThreadLocal$ThreadLocalMap", "remove", ThreadLocal.class);
				if (!removeMethod.isAccessible()) {
					removeMethod.setAccessible(true);
				}
			}

			removeMethod.invoke(threadLocalMap, delegate);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
