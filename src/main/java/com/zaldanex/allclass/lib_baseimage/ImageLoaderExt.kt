package com.zaldanex.allclass.lib_baseimage

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView

/** Loads the picture at url into this view, when it is a SimpleDraweeView, with options if given. */
fun View?.loadInto(url: String?, options: DisplayOptions? = null) {
    if (options != null && this is SimpleDraweeView) {
        ImageLoader.displayWithOptions(this, url, options)
    } else {
        ImageLoader.loadInto(this, url)
    }
}
