package com.zaldanex.allclass.lib_im_ui.im.chat

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** The message list of a chat, newest at the bottom. */
class ChatMessageListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    /** The row to mark after a located load, or -1 for none. */
    var highShowPosition = -1
        private set

    init {
        layoutManager = LinearLayoutManager(context)
    }

    fun scrollToEnd() {
        adapter?.let { if (it.itemCount > 0) scrollToPosition(it.itemCount - 1) }
    }

    fun smoothScrollToLast() {
        adapter?.let { if (it.itemCount > 0) smoothScrollToPosition(it.itemCount - 1) }
    }

    /** A new message at the end: follow it. */
    fun onMsgAddBack() {
        scrollToEnd()
    }

    /** Scrolls to a message's row, kept within the list. */
    fun scrollToSafePosition(position: Int) {
        val count = adapter?.itemCount ?: 0
        if (count > 0) scrollToPosition(position.coerceIn(0, count - 1))
    }

    fun setHighShowPosition(position: Int) {
        highShowPosition = position
    }
}
