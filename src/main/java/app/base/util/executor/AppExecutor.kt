package app.base.util.executor

import android.os.Handler
import android.os.Looper

/** Runs a task on the main thread. */
object AppExecutor {
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(task: () -> Unit) {
        main.post(task)
    }
}
