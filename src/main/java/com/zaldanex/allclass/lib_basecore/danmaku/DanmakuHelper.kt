package com.zaldanex.allclass.lib_basecore.danmaku

import android.app.Activity
import master.flame.danmaku.ui.widget.DanmakuView

/** Shows marquee texts over a screen, one after another, on the danmaku view it is bound to. */
class DanmakuHelper(private val activity: Activity) {
    private var danmakuView: DanmakuView? = null

    fun bindView(view: DanmakuView?) {
        danmakuView = view
    }

    fun showMarquee(text: String?) {
        if (text.isNullOrEmpty() || activity.isFinishing) return
        danmakuView?.addDanmaku(text)
    }
}
