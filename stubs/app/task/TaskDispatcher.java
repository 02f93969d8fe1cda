// Stand-in for a Shumei anti-fraud SDK internal (renamed under app.* in the first commit; vendor
// SDK, not served): its task threads; runs nothing.
package app.task;

import android.os.Handler;

public final class TaskDispatcher {
    public static TaskDispatcher getInstance() { return new TaskDispatcher(); }
    public void post(Runnable task, int thread) {}
    public void postDelayed(Runnable task, int thread, long delayMs, boolean replace) {}
    public Handler getHandler(int thread) { return null; }
}
