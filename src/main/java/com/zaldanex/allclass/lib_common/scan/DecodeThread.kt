/*
 * Runs a looper on its own thread with a DecodeHandler, and a one-count latch makes getHandler
 * block until that handler exists.
 */
package com.zaldanex.allclass.lib_common.scan

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import com.zaldanex.allclass.lib_common.views.ScannerCodeActivity
import java.util.concurrent.CountDownLatch

class DecodeThread(activity: ScannerCodeActivity) : Thread() {
    var activity: ScannerCodeActivity? = activity
    private var handler: Handler? = null
    private var handlerLatch: CountDownLatch? = CountDownLatch(1)

    @SuppressLint("NewApi")
    override fun run() {
        while (!currentThread().isInterrupted) {
            // The handler must be built after Looper.prepare so that it binds to this thread's
            // looper rather than the caller's.
            Looper.prepare()
            handler = DecodeHandler(activity)
            handlerLatch?.countDown()
            Looper.loop()
        }

        if (currentThread().isInterrupted) {
            handler = null
            Looper.myLooper()?.run {
                quitSafely()
            }
        }
    }

    fun getHandler(): Handler? {
        try {
            handlerLatch?.await()
        } catch (ex: InterruptedException) {
            // continue
        }
        return handler
    }


}
