/*
 * Keeps at most one pending finish of the activity on the main thread's handler. Each onActivity
 * call pushes that deadline back, and shutdown cancels it without finishing the activity.
 */
package com.zaldanex.allclass.lib_common.scan

import android.app.Activity
import android.os.Handler
import android.os.Looper

/** Finishes the scanning screen after five idle minutes; onActivity starts the wait again. */
class InactivityTimer(private val activity: Activity) {
    private val handler = Handler(Looper.getMainLooper())
    private val finisher = Runnable { activity.finish() }

    init {
        onActivity()
    }

    fun onActivity() {
        // Removing the old callback first stops repeated calls from stacking several finishes.
        handler.removeCallbacks(finisher)
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS)
    }

    fun shutdown() {
        handler.removeCallbacks(finisher)
    }

    private companion object {
        const val INACTIVITY_DELAY_MS = 5 * 60 * 1000L
    }
}
