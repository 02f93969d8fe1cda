package com.galravan.beauty.util

import android.app.ActivityManager
import android.content.Context

/** Device checks of the beauty SDK. */
object CompatibleHelper {
    /** A device with at least 4 GB of memory and 8 cores gets the big face-detection model. */
    @JvmStatic
    fun isHighEndDevice(context: Context): Boolean {
        val memory = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memory)
        return memory.totalMem >= 4L shl 30 && Runtime.getRuntime().availableProcessors() >= 8
    }
}
