// Stand-in for the framework's Task.
package org.jalrezo.core.task;

import java.util.concurrent.*;

public abstract class Task {

	static ScheduledExecutorService pool = Executors.newScheduledThreadPool(4);

	public abstract void onExecute();

	public void schedule(long ms) {
		pool.schedule(this::onExecute, ms, TimeUnit.MILLISECONDS);
	}
}
