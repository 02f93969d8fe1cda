package com.zaldanex.allclass.lib_basecore.adapter

import android.util.SparseArray
import android.view.View

/** Holds one list row and the views found in it, each looked up once. */
class ViewHelper(val itemView: View) {
    private val views = SparseArray<View>()

    /** The row's view with this id, as the type the caller names. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T =
        (views[viewId] ?: itemView.findViewById<View>(viewId).also { views.put(viewId, it) }) as T
}
