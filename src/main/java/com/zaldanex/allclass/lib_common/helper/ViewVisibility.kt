package com.zaldanex.allclass.lib_common.helper

import android.view.View

/** Shows the view, or hides it: INVISIBLE when invisible is true, else GONE. A null view is skipped. */
fun View?.setVisibility(visible: Boolean, invisible: Boolean = false) {
    ViewUtils.setVisibility(this, visible, invisible)
}
