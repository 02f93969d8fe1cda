/*
 * Checks and requests runtime permission groups for an Activity or Fragment. Each request method
 * first runs checkPermissions or checkFragmentPermissions, which yield 0, equal to
 * PERMISSION_GRANTED, only when every permission in the group is granted. When all are granted on
 * API 23 or later, the helper calls the host's onRequestPermissionsResult itself with an
 * all-granted array, so the caller's result handler runs as it would after a dialog. Otherwise the
 * group goes to the framework request. The calendar group is the only mutable state, replaceable
 * through setCalendarPermissions.
 */
package com.zaldanex.allclass.lib_utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.util.Arrays

object PermissionHelper {
    /**
     * AUDIO_PERMISSIONS and AUDIO_REQUEST_PERMISSIONS hold the same single permission;
     * checkAndRequestAudio uses the first and requestAudioPermissions the second.
     */
    private val AUDIO_PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO)
    private val MEDIA_PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private val AUDIO_CAMERA_PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA
    )
    private val CAMERA_STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private val STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    private val AUDIO_REQUEST_PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO)

    /**
     * Returns -1 at the first permission not granted and 0 when all are, so an empty array gives
     * 0. A null fragment context makes the !! throw inside the try, and that exception, like any
     * other from the check, counts as not granted.
     */
    private fun checkFragmentPermissions(
        fragment: Fragment,
        permissions: Array<String>
    ): Int {
        for (permission in permissions) {
            try {
                if (ContextCompat.checkSelfPermission(fragment.context!!, permission)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    continue
                }
            } catch (e: Exception) {
            }
            return -1
        }
        return 0
    }

    /**
     * Returns the current array itself, which setCalendarPermissions may have replaced.
     */
    fun getCalendarPermissions(): Array<String> {
        return CALENDAR_PERMISSIONS
    }

    /**
     * Builds the synthetic result passed to onRequestPermissionsResult; for example, size 3 gives
     * three PERMISSION_GRANTED entries.
     */
    private fun createGrantResults(size: Int): IntArray {
        val grantResults = IntArray(size)
        Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED)
        return grantResults
    }

    /**
     * True only when camera, read storage and write storage are all granted to the fragment's
     * context.
     */
    private fun hasCameraAndStoragePermissions(fragment: Fragment): Boolean {
        return checkFragmentPermissions(fragment, CAMERA_STORAGE_PERMISSIONS) == PackageManager.PERMISSION_GRANTED
    }

    fun shouldShowRationale(activity: Activity?, permission: String?): Boolean {
        return if (activity == null) {
            false
        } else if (permission == null) {
            false
        } else {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }
    }

    /**
     * Same result rule as checkFragmentPermissions, except that a null activity skips every
     * permission, so the loop finishes and 0 is returned.
     */
    fun checkPermissions(
        activity: Activity?,
        permissions: Array<String>
    ): Int {
        for (permission in permissions) {
            if (activity == null) {
                continue
            }
            try {
                if (ContextCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    continue
                }
            } catch (e: Exception) {
            }
            return -1
        }
        return 0
    }

    private fun requestActivityPermissions(
        activity: Activity,
        permissions: Array<String>
    ) {
        // Always uses REQUEST_CODE_1; within this object, checkAndRequestAudio is its only caller.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_1)
    }

    private fun requestActivityPermissionsWithCode(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int
    ) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    private fun requestFragmentPermissions(
        fragment: Fragment,
        permissions: Array<String>,
        requestCode: Int
    ) {
        fragment.requestPermissions(permissions, requestCode)
    }

    /**
     * When audio and camera are already granted on API 23 or later, the method short-circuits to a
     * direct onRequestPermissionsResult call with requestCode. Below API 23, or when either
     * permission is missing, the request goes to ActivityCompat with the same code.
     */
    fun requestAudioAndCameraPermissions(activity: Activity, requestCode: Int = REQUEST_CODE_2) {
        //noinspection AndroidLintMissingPermission
        val permission = checkPermissions(activity, AUDIO_CAMERA_PERMISSIONS)
        if (permission == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val grantResults = createGrantResults(AUDIO_CAMERA_PERMISSIONS.size)
                activity.onRequestPermissionsResult(
                    requestCode,
                    AUDIO_CAMERA_PERMISSIONS,
                    grantResults
                )
            } else {
                requestActivityPermissionsWithCode(activity, AUDIO_CAMERA_PERMISSIONS, requestCode)
            }
        } else {
            requestActivityPermissionsWithCode(activity, AUDIO_CAMERA_PERMISSIONS, requestCode)
        }
    }

    /**
     * Same flow as requestAudioAndCameraPermissions for the four-permission media group; a caller
     * that omits requestCode gets REQUEST_CODE_2 on every path.
     */
    fun requestMediaPermissions(activity: Activity, requestCode: Int = REQUEST_CODE_2) {
        //noinspection AndroidLintMissingPermission
        val permission = checkPermissions(activity, MEDIA_PERMISSIONS)
        if (permission == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val grantResults = createGrantResults(MEDIA_PERMISSIONS.size)
                activity.onRequestPermissionsResult(requestCode, MEDIA_PERMISSIONS, grantResults)
            } else {
                requestActivityPermissionsWithCode(activity, MEDIA_PERMISSIONS, requestCode)
            }
        } else {
            requestActivityPermissionsWithCode(activity, MEDIA_PERMISSIONS, requestCode)
        }
    }

    /**
     * Returns true whenever audio was already granted, after either delivering the all-granted
     * result (API 23+) or still issuing a request (below 23). It returns false after starting a
     * request when audio wasn't granted.
     */
    fun requestAudioPermissions(activity: Activity, requestCode: Int): Boolean {
        //noinspection AndroidLintMissingPermission
        val permission = checkPermissions(activity, AUDIO_REQUEST_PERMISSIONS)
        if (permission == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val grantResults = createGrantResults(AUDIO_REQUEST_PERMISSIONS.size)
                activity.onRequestPermissionsResult(
                    requestCode,
                    AUDIO_REQUEST_PERMISSIONS,
                    grantResults
                )
            } else {
                requestActivityPermissionsWithCode(activity, AUDIO_REQUEST_PERMISSIONS, requestCode)
            }
            return true
        }
        requestActivityPermissionsWithCode(activity, AUDIO_REQUEST_PERMISSIONS, requestCode)
        return false
    }

    /**
     * Unlike requestAudioPermissions, a granted state is reported only through the return value,
     * with no onRequestPermissionsResult call. When the permission is missing, the request uses
     * REQUEST_CODE_1 and the method returns false.
     */
    fun checkAndRequestAudio(activity: Activity): Boolean {
        //noinspection AndroidLintMissingPermission
        val permission = checkPermissions(activity, AUDIO_PERMISSIONS)
        if (permission == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        requestActivityPermissions(activity, AUDIO_PERMISSIONS)
        return false
    }

    /**
     * Fragment variant with the fixed code REQUEST_CODE_64; the synthetic result goes to the
     * fragment's own onRequestPermissionsResult, not to its Activity's.
     */
    fun requestFragmentCameraAndStoragePermissions(fragment: Fragment) {
        //noinspection AndroidLintMissingPermission
        if (hasCameraAndStoragePermissions(fragment)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fragment.onRequestPermissionsResult(
                    REQUEST_CODE_64,
                    CAMERA_STORAGE_PERMISSIONS,
                    createGrantResults(CAMERA_STORAGE_PERMISSIONS.size)
                )
            } else {
                requestFragmentPermissions(
                    fragment,
                    CAMERA_STORAGE_PERMISSIONS,
                    REQUEST_CODE_64
                )
            }
        } else {
            requestFragmentPermissions(
                fragment,
                CAMERA_STORAGE_PERMISSIONS,
                REQUEST_CODE_64
            )
        }
    }

    /**
     * requestCode goes unchanged to both the synthetic result and the real request, so one handler
     * branch covers both outcomes.
     */
    fun requestCameraAndStoragePermissions(activity: Activity, requestCode: Int) {
        //noinspection AndroidLintMissingPermission
        val permission = checkPermissions(activity, CAMERA_STORAGE_PERMISSIONS)
        if (permission == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val grantResults = createGrantResults(CAMERA_STORAGE_PERMISSIONS.size)
                activity.onRequestPermissionsResult(
                    requestCode,
                    CAMERA_STORAGE_PERMISSIONS,
                    grantResults
                )
            } else {
                requestActivityPermissionsWithCode(
                    activity,
                    CAMERA_STORAGE_PERMISSIONS,
                    requestCode
                )
            }
        } else {
            requestActivityPermissionsWithCode(activity, CAMERA_STORAGE_PERMISSIONS, requestCode)
        }
    }

    /**
     * Storage-only counterpart of requestCameraAndStoragePermissions, with the same branch order.
     */
    fun requestStoragePermissions(activity: Activity, requestCode: Int) {
        //noinspection AndroidLintMissingPermission
        val permission = checkPermissions(activity, STORAGE_PERMISSIONS)
        if (permission == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val grantResults = createGrantResults(STORAGE_PERMISSIONS.size)
                activity.onRequestPermissionsResult(
                    requestCode,
                    STORAGE_PERMISSIONS,
                    grantResults
                )
            } else {
                requestActivityPermissionsWithCode(activity, STORAGE_PERMISSIONS, requestCode)
            }
        } else {
            requestActivityPermissionsWithCode(activity, STORAGE_PERMISSIONS, requestCode)
        }
    }

    /**
     * REQUEST_CODE_1 is used only by requestActivityPermissions. REQUEST_CODE_2 is the default for
     * the audio-camera and media requests, and REQUEST_CODE_64 is the fragment camera-storage
     * code.
     */
    private const val REQUEST_CODE_1 = 1
    const val REQUEST_CODE_2 = 2
    const val REQUEST_CODE_4 = 4
    const val REQUEST_CODE_8 = 8
    const val REQUEST_CODE_16 = 16
    const val REQUEST_CODE_32 = 32
    const val REQUEST_CODE_64 = 64
    const val REQUEST_CODE_128 = 128
    const val REQUEST_CODE_144 = 144

    /**
     * Declared as var so setCalendarPermissions can swap the group; requestCalendarPermissions
     * reads it at call time.
     */
    private var CALENDAR_PERMISSIONS = arrayOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )

    /**
     * Stores the given array as is for later calendar calls; an empty array passes
     * checkPermissions as granted.
     */
    fun setCalendarPermissions(permissions: Array<String>) {
        CALENDAR_PERMISSIONS = permissions
    }

    /**
     * A null activity is ignored; otherwise both paths use the literal request code 16, the same
     * value as REQUEST_CODE_16.
     */
    fun requestCalendarPermissions(activity: Activity?) {
        if (activity == null) {
            return
        }
        val permission =
            checkPermissions(activity, CALENDAR_PERMISSIONS)
        if (permission == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val grantResults = createGrantResults(CALENDAR_PERMISSIONS.size)
                activity.onRequestPermissionsResult(16, CALENDAR_PERMISSIONS, grantResults)
            } else {
                requestActivityPermissionsWithCode(activity, CALENDAR_PERMISSIONS, 16)
            }
        } else {
            requestActivityPermissionsWithCode(activity, CALENDAR_PERMISSIONS, 16)
        }
    }
}
