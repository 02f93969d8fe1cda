package com.zaldanex.allclass.lib_im_ui.im.chat

interface UnreadListChangeListener {
    fun onUnreadListChanged(list: ArrayList<UnreadDetailItem>?)
}
