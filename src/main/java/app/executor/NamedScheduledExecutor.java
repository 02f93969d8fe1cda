/*
 * Thread-pool executor for scheduled tasks that carries a readable name. The constructor hands the
 * core size, thread factory and rejection handler to the superclass, then applies the maximum pool
 * size and keep-alive time through setters.
 */
package app.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class NamedScheduledExecutor extends ScheduledThreadPoolExecutor
{
	public String name;
	
	public NamedScheduledExecutor(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
		// The superclass constructor takes only these three values, so the maximum pool size and
		// keep-alive time are applied afterwards through setters.
		super(corePoolSize, threadFactory, handler);
		setMaximumPoolSize(maximumPoolSize);
		setKeepAliveTime(keepAliveTime, unit);
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
}
