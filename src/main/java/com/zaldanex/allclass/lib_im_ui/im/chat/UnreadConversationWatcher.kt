package com.zaldanex.allclass.lib_im_ui.im.chat

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * Watches the other chats while one is open, and reports those with unread messages, the latest
 * first, each time a message arrives.
 */
class UnreadConversationWatcher {
    private var openUserId: String? = null
    private var listener: UnreadListChangeListener? = null
    private val messageListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) = report()
    }

    fun setUnreadListener(listener: UnreadListChangeListener) {
        this.listener = listener
    }

    fun startWatching(userId: String) {
        openUserId = userId
        V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener)
        report()
    }

    fun stopWatching() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener)
        openUserId = null
    }

    private fun report() {
        val messages = V2TIMManager.getMessageManager()
        val items = messages.conversationUsers
            .filter { it != openUserId && messages.getUnreadCount(it) > 0 }
            .mapTo(ArrayList()) { userId ->
                val last = messages.getLastMessage(userId)
                UnreadDetailItem(userId, last?.nickName, last?.faceUrl)
            }
        listener?.onUnreadListChanged(items)
    }
}
