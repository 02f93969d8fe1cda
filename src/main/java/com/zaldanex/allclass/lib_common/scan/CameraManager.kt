/*
 * Wraps the android.hardware.Camera API in a lazily created singleton that holds one camera, its
 * configuration manager and the one-shot preview and autofocus callbacks. Calls are expected in
 * the order initialize, openDriver and startPreview. Any number of requestAutoFocus and
 * requestPreviewFrame calls can follow, and stopPreview and closeDriver come last. The previewing
 * flag gates both request methods, and stopPreview unbinds the callbacks' targets so later camera
 * callbacks reach no handler.
 */
package com.zaldanex.allclass.lib_common.scan

import android.app.Activity
import android.graphics.Point
import android.hardware.Camera
import android.os.Handler
import android.view.Surface
import android.view.SurfaceHolder
import java.io.IOException

@Suppress("WeakerAccess")
class CameraManager private constructor() {
    private var camera: Camera? = null
    private var previewCallback: PreviewCallback? = null
    private var autoFocusCallback: AutoFocusHandler? = null
    private var configManager: CameraConfigurationManager? = null
    private var previewing: Boolean = false
    private var cameraConfigured: Boolean = false
    private var activity: Activity? = null

    /**
     * Combines the sensor's mounting angle with the display rotation. A back camera at 90 with
     * rotation 0 gives (90 - 0 + 360) % 360 = 90. A front camera at 270 with rotation 90 gives
     * (270 + 90) % 360 = 0, which is mirrored to (360 - 0) % 360 = 0.
     */
    private fun setCameraDisplayOrientation(activity: Activity?, cameraId: Int, camera: Camera) {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val rotation = activity?.windowManager?.defaultDisplay?.rotation

        // A null activity or an unmatched rotation leaves degrees at 0.
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360
        }
        camera.setDisplayOrientation(result)
    }


    fun closeDriver() {
        camera?.let {
            CameraLocker.release()
            it.release()
            camera = null
        }

    }

    fun getCameraResolution(): Point? {
        return configManager?.getCameraResolution();
    }

    /**
     * Only the first call does anything, so the activity and callbacks kept are those from the
     * first caller, even if a later call passes another activity.
     */
    fun initialize(context: Activity) {
        if (null == configManager) {
            val manager = CameraConfigurationManager(context)
            configManager = manager
            activity = context
            previewCallback = PreviewCallback(manager, true)
            autoFocusCallback = AutoFocusHandler()
        }
    }

    @Throws(IOException::class)
    fun openDriver(holder: SurfaceHolder?) {

        if (camera == null) {

            // Camera.open() opens the first back-facing camera and returns null when there is
            // none, which leads to the IOException below.
            camera = Camera.open()
            if (camera != null) {
                camera?.let {
                    // 调节摄像头的角度

                    configManager?.let { _manager ->
                        setCameraDisplayOrientation(activity, 0, it)
                        it.setPreviewDisplay(holder)
                        // The camera's base parameters are read once for the lifetime of this
                        // singleton, while the desired parameters are reapplied on every open.
                        if (!cameraConfigured) {
                            cameraConfigured = true
                            _manager.initFromCameraParameters(it)
                        }
                        _manager.setDesiredCameraParameters(it)
                        CameraLocker.acquire()
                    }

                }

            } else {
                throw IOException()
            }
        }
    }


    fun requestAutoFocus(handler: Handler?, message: Int) {
        camera?.let {
            if (previewing) {
                autoFocusCallback?.bindTarget(handler, message)
                it.autoFocus(autoFocusCallback)
            }

        }
    }

    fun requestPreviewFrame(handler: Handler?, message: Int) {
        camera?.let {
            if (previewing) {

                previewCallback?.bindTarget(handler, message)
                // A one-shot callback delivers only the next frame, so each further frame needs
                // another call to this method.
                it.setOneShotPreviewCallback(previewCallback)
            }
        }

    }


    fun startPreview() {

        camera?.let {
            if (!previewing) {
                it.startPreview()
                previewing = true
            }
        }

    }


    fun stopPreview() {
        camera?.let {
            if (previewing) {
                it.stopPreview()
                previewCallback?.bindTarget(null, 0)
                autoFocusCallback?.bindTarget(null, 0)
                previewing = false
            }

        }
    }


    companion object {

        @JvmStatic
        fun init() {

        }

        @JvmStatic
        val instance: CameraManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CameraManager() }
    }

}
