/*
 * Call initFromCameraParameters before setDesiredCameraParameters: the first picks and stores a
 * preview size, and the second applies it. The second does nothing while no size is stored.
 */
package com.zaldanex.allclass.lib_common.scan

import android.app.Activity
import android.graphics.Point
import android.hardware.Camera

/**
 * Chooses the camera's preview size: the supported size nearest the screen's, taken the long side
 * first as the camera sees it.
 */
class CameraConfigurationManager(private val activity: Activity) {
    private var cameraResolution: Point? = null

    fun getCameraResolution(): Point? = cameraResolution

    fun initFromCameraParameters(camera: Camera) {
        val metrics = activity.resources.displayMetrics
        val screenLong = maxOf(metrics.widthPixels, metrics.heightPixels)
        val screenShort = minOf(metrics.widthPixels, metrics.heightPixels)
        val sizes = camera.parameters.supportedPreviewSizes.orEmpty()
        // Scores each size by its summed distance from the screen's long and short sides; for a
        // 1920×1080 screen, 1920×1080 scores 0 and 1280×720 scores 1000.
        val best = sizes.minByOrNull { Math.abs(it.width - screenLong) + Math.abs(it.height - screenShort) }
        // With no supported sizes it falls back to the current preview size, and to null if that
        // is missing too.
        cameraResolution = best?.let { Point(it.width, it.height) }
            ?: camera.parameters.previewSize?.let { Point(it.width, it.height) }
    }

    fun setDesiredCameraParameters(camera: Camera) {
        val resolution = cameraResolution ?: return
        val parameters = camera.parameters
        parameters.setPreviewSize(resolution.x, resolution.y)
        // Auto focus is set only when the camera lists it; otherwise the current mode stays.
        if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_AUTO) == true) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        }
        // The parameters object is a copy, so its changes take effect only when set back.
        camera.parameters = parameters
    }
}
