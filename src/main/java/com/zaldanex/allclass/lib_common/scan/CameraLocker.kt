package com.zaldanex.allclass.lib_common.scan

/** Whether this app holds the camera, so that only one screen opens it at a time. */
object CameraLocker {
    @Volatile
    var isLocked = false
        private set

    @JvmStatic
    fun acquire() {
        isLocked = true
    }

    @JvmStatic
    fun release() {
        isLocked = false
    }
}
