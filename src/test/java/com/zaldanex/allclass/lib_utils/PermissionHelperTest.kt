/*
 * Checks PermissionHelper.requestAudioAndCameraPermissions. While audio and camera are not
 * granted, it asks the system for both and no result reaches the activity. Once both are granted,
 * it reports the grant directly to the activity's onRequestPermissionsResult. ResultActivity only
 * records the grant results it is handed.
 */
package com.zaldanex.allclass.lib_utils

import android.Manifest
import android.app.Activity
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionHelperTest {
    class ResultActivity : Activity() {
        var results: IntArray? = null
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            results = grantResults
        }
    }

    @Test
    fun grantedPermissionsAnswerAtOnceOthersAreAskedFor() {
        val activity = Robolectric.buildActivity(ResultActivity::class.java).setup().get()
        PermissionHelper.requestAudioAndCameraPermissions(activity)
        assertEquals(null, activity.results)
        // A single request asked for RECORD_AUDIO and then CAMERA.
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        PermissionHelper.requestAudioAndCameraPermissions(activity)
        // Both entries are 0, which is PackageManager.PERMISSION_GRANTED, one per permission in
        // request order.
        assertArrayEquals(intArrayOf(0, 0), activity.results)
    }
}
