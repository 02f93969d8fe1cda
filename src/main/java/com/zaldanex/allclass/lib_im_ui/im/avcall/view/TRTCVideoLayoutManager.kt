package com.zaldanex.allclass.lib_im_ui.im.avcall.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

/**
 * The tiles of a call, one per user: the other party fills the screen, the user's own tile sits
 * small in the top corner.
 */
class TRTCVideoLayoutManager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val layouts = LinkedHashMap<String, TRTCVideoLayout>()
    private var selfUserId: String? = null

    fun setMySelfUserId(userId: String?) {
        selfUserId = userId
        layouts.forEach { (id, layout) -> layout.layoutParams = paramsFor(id) }
        findLayout(userId)?.bringToFront()
    }

    /** The user's tile, or null when the user has none yet. */
    fun findLayout(userId: String?): TRTCVideoLayout? = userId?.let { layouts[it] }

    /** The user's tile, made on first use; null for a user without an id. */
    fun getLayout(userId: String?): TRTCVideoLayout? {
        if (userId.isNullOrEmpty()) return null
        return layouts.getOrPut(userId) {
            TRTCVideoLayout(context).also { layout ->
                addView(layout, paramsFor(userId))
                if (userId == selfUserId) layout.bringToFront()
            }
        }
    }

    private fun paramsFor(userId: String): LayoutParams =
        if (userId == selfUserId) {
            val density = resources.displayMetrics.density
            LayoutParams((120 * density).toInt(), (180 * density).toInt(), Gravity.TOP or Gravity.END)
        } else {
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
}
