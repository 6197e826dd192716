package jeus.webservices.jaxws.api.server;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The scheduler that a container lends to Metro's delayed tasks; idle threads end after the
 * keep-alive time.
 */
public class CompositeScheduledExecutorService extends ScheduledThreadPoolExecutor {

	public CompositeScheduledExecutorService(int corePoolSize, long keepAliveTime, TimeUnit unit) {
		super(corePoolSize);
		setKeepAliveTime(keepAliveTime, unit);
	}
}
