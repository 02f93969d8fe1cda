// Stand-in for VasDolly's channel reader (shrunk name kept), which reads the packaging channel
// that its tool writes into the APK's signing block. Not served; nothing here writes a channel,
// so there is none to read.
package com.leon.channel.helper

import android.content.Context

object b_2 {
    /** The channel written into this APK, or null. */
    @JvmStatic
    fun d(context: Context): String? = null
}
