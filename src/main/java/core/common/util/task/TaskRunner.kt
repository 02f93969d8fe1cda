/*
 * Runs each task on a daemon single-thread executor keyed by number and created on first use, so
 * tasks posted under one number run in order.
 */
package core.common.util.task

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The SDK's worker threads, one single-thread queue per number. */
object TaskRunner {
    private val queues = ConcurrentHashMap<Int, ExecutorService>()

    @JvmStatic
    fun post(thread: Int, task: Runnable) {
        queues.getOrPut(thread) { Executors.newSingleThreadExecutor { Thread(it, "beauty-$thread").apply { isDaemon = true } } }.execute(task)
    }
}
