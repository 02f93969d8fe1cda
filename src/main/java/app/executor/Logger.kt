package app.executor

import core.common.util.task.TaskRunner

/** The render side's task queues (logging aside, it hands tasks to the SDK's worker threads). */
object Logger {
    @JvmStatic
    fun post(thread: Int, task: Runnable) = TaskRunner.post(thread, task)

    @JvmStatic
    fun execute(thread: Int, task: Runnable) = TaskRunner.post(thread, task)
}
