package com.zaldanex.allclass.lib_common.scan

import android.hardware.Camera
import android.os.Handler

/**
 * Hands one preview frame to the bound handler as message `what` with the frame bytes and its
 * width and height, then forgets the handler until it is bound again.
 */
class PreviewCallback(
    private val configManager: CameraConfigurationManager,
    private val useOneShotPreviewCallback: Boolean
) : Camera.PreviewCallback {
    private var handler: Handler? = null
    private var message = 0

    fun bindTarget(handler: Handler?, message: Int) {
        this.handler = handler
        this.message = message
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        val resolution = configManager.getCameraResolution()
        val target = handler
        if (!useOneShotPreviewCallback) {
            camera?.setPreviewCallback(null)
        }
        if (target != null && resolution != null && data != null) {
            target.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget()
            handler = null
        }
    }
}
