/*
 * Filters chat entities before wrapping them in a UIEventAlertChatMsg and posting it to RxBus for
 * whatever subscribers listen there.
 */
package com.zaldanex.allclass.lib_im_ui

import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventAlertChatMsg

class ChatMessageAlerter {
    /**
     * 用户id、内容和头像都不为空时，发送聊天消息提醒事件
     */
    fun alertChatMsg(data: SimpleChatEntity) {
        // If any one of the three fields is null or empty, the entity is silently dropped: nothing
        // is posted and nothing is returned.
        if (
            !data.userId.isNullOrEmpty()
            && !data.content.isNullOrEmpty()
            && !data.headImg.isNullOrEmpty()
        )
            RxBus.post(UIEventAlertChatMsg(data))
    }

    fun clear(){
    }
}
