// Stand-in for the TalkingData analytics agent (shrunk names kept): analytics is not rebuilt, so
// it keeps its switches and reports nothing.
package com.tendcloud.tenddata

import android.content.Context

object c_2 {
    /** Logging switch. */
    @JvmField
    var a = false

    /** init(context, appId, channel). */
    @JvmStatic
    fun d(context: Context, appId: String, channel: String) {}

    /** Whether uncaught exceptions are reported. */
    @JvmStatic
    fun w(report: Boolean) {}
}
