/*
 * Counts started activities. When the count goes from zero to one, the app has come to the
 * foreground, and every notification the app has posted is cancelled.
 */
package com.zaldanex.allclass.lib_thirdparty.offlinepush

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle

/** Clears the app's offline-message notifications whenever the app comes to the foreground. */
class OfflinePushActivityCallbacks : Application.ActivityLifecycleCallbacks {
    private var started = 0

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) {
            (activity.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancelAll()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Floored at zero, so an unmatched stop cannot push later starts below the foreground
        // threshold.
        started = maxOf(0, started - 1)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
