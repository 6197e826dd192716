/*
 * Base JAX-WS container that answers the runtime's SPI lookups from its own fields and returns
 * null for any other type. The container thread local is static and is installed into the default
 * ContainerResolver when the class loads, so both share one per-thread container. dispose stops
 * the scheduled executor built on the first lookup.
 */
package jeus.webservices.jaxws.api.server;

import com.sun.xml.ws.api.message.saaj.SAAJFactory;
import com.sun.xml.ws.api.server.Container;
import com.sun.xml.ws.api.server.ContainerResolver;
import com.sun.xml.ws.assembler.MetroConfigName;
import com.sun.xml.ws.assembler.MetroConfigNameImpl;
import com.sun.xml.ws.commons.MaintenanceTaskExecutor;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jeus.webservices.jaxws.wsee12.WSEE12;
import jeus.webservices.spi.SharedLibraryLoader;
import jeus.webservices.utils.ReflectionUtil;

public abstract class AbstractContainer extends Container {

	private static final MetroConfigNameImpl JEUS_WS_METRO_TUBES_CONFIG_NAME = new MetroConfigNameImpl("jeus-ws-metro.xml", "metro.xml");

	private final WSEE12 wsee12;

	// SPIs
	private SAAJFactory saajFactory;
	private ScheduledExecutorService scheduledExecutorService;
	
	public AbstractContainer(WSEE12 wsee12) {
		this.wsee12 = wsee12;
	}

	@Override
	public <S> S getSPI(Class<S> spiType) {
		// isAssignableFrom also matches supertypes, so a request for Object.class gets the config
		// name as well.
		if (spiType.isAssignableFrom(MetroConfigName.class)) {
			return spiType.cast(JEUS_WS_METRO_TUBES_CONFIG_NAME);
		} else if (spiType == WSEE12.class) {
			return spiType.cast(wsee12);
		} else if (spiType == SAAJFactory.class) {
			if (saajFactory == null) {
				// Built only while the system property named after the caching factory class is
				// absent or "true"; otherwise null is returned and the field stays null, so the
				// property is read again on the next lookup.
				if (Boolean.parseBoolean(System.getProperty(jeus.webservices.jaxws.api.message.saaj.SAAJFactory.class.getName(), "true"))) {
					saajFactory = new jeus.webservices.jaxws.api.message.saaj.SAAJFactory();
				}
			}
			return spiType.cast(saajFactory);
		} else if (spiType == ThreadLocal.class) {
			return spiType.cast(containerThreadLocal);
		} else if (spiType == ScheduledExecutorService.class) {
			// The lock makes concurrent first lookups build only one executor.
			synchronized (this) {
				if (scheduledExecutorService == null) {
					final Object delayedTaskManager = ReflectionUtil.getStaticFieldValue(MaintenanceTaskExecutor.class, "delayedTaskManager");
					ReflectionUtil.setFieldValue(delayedTaskManager, "component", null);
					scheduledExecutorService = new CompositeScheduledExecutorService(0, 60L, TimeUnit.SECONDS);
				}
				return spiType.cast(scheduledExecutorService);
			}
		} else {
			return null;
		}
	}

	public void dispose() {
		if (scheduledExecutorService != null) {
			// Leftover tasks are handled only when shared libraries do not use the root class
			// loader.
			if (!SharedLibraryLoader.useRootClassLoader()) {
				List<Runnable> runnables = shutdownNow(scheduledExecutorService);
				if (runnables != null && runnables.size() > 0) {
					// One thread per leftover task, so all of them start together on the temporary
					// pool, which then gets the same five-second shutdown.
					ExecutorService executorService = Executors.newFixedThreadPool(runnables.size());
					for (Runnable runnable : runnables) {
						executorService.execute(runnable);
					}
					shutdownNow(executorService);
				}
			}
		}
	}
	
	/**
	 * Waits up to five seconds after an orderly shutdown; returns null when it ends in time or the
	 * wait is interrupted, else the tasks that shutdownNow reports never started.
	 */
	private List<Runnable> shutdownNow(ExecutorService executorService) {
		executorService.shutdown();
		try	{
			if (executorService.awaitTermination(5, TimeUnit.SECONDS)) {
				return null;
			}
			
			return executorService.shutdownNow();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static ThreadLocal<Container> containerThreadLocal = new ThreadLocal<Container>() {
		@Override
		protected Container initialValue() {
			return NONE;
		}
		@Override
		public void set(Container newValue) {
			// NONE is stored as null, so later get calls on this thread return null, while a
			// thread that never called set gets NONE from initialValue.
			if (newValue == NONE) {
				super.set(null);
			} else {
				super.set(newValue);
			}
		}
	};
	static {
		ReflectionUtil.setFieldValue(ContainerResolver.getDefault(), "containerThreadLocal", containerThreadLocal);
	}
}
