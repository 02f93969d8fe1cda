/*
 * Turns instant-messaging messages into display text for chat screens and the conversation list.
 * Custom messages carry JSON that parseCustomElement and parseCustomMessage decode with Gson into
 * CustomIMMessageEntity. When that entity has a business id and a non-negative actionType, its
 * data is decoded again as VideoCallEntity, and getCallStatusText replaces oldText with a
 * call-status string. These parsers can also set msgType to 11 and write the status text into the
 * passed MessageInfo.extra, which buildConversationSpan later reads. buildConversationSpan and
 * getElementText map element kinds and msgType codes, through getMsgTypeText, to localized labels
 * with default fallbacks. showMessageTime decides whether a timestamp row is visible.
 */
package com.zaldanex.allclass.lib_im_ui.utils

import android.content.Context
import android.widget.TextView

import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.SpanUtil
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity
import com.tencent.imsdk.message.CustomElement
import com.tencent.imsdk.message.ImageElement
import com.tencent.imsdk.message.Message
import com.tencent.imsdk.message.MessageBaseElement
import com.tencent.imsdk.message.SoundElement
import com.tencent.imsdk.message.TextElement
import com.tencent.imsdk.message.VideoElement
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

import java.util.Date

/**
 * The result is chosen by actionType. isSelf is false whenever no MessageInfo is given, so the
 * sender-dependent cases 2 and 4 then use the "other" wording. An unknown actionType returns the
 * old text, or an empty string, when there is no call info. If there is call info, it returns the
 * invalid_command string instead.
 */
fun getCallStatusText(
    avCallInfo: VideoCallEntity?,
    actionType: Int,
    mMessageInfo: MessageInfo? = null,
    oldText:String? = null
): String {
    val isSelf:Boolean =if(mMessageInfo == null)false else UserSession.isCurrentUser(mMessageInfo.fromUser)
    return when (actionType) {
        1 -> {
            // Only callEnd == -1 yields the start text. Any other value, or null call info, yields
            // the stop tip; for example, actionType 1 with avCallInfo null gives
            // videocall_stop_call_tip.
            if (avCallInfo != null && avCallInfo.callEnd == -1) {
                AppGlobals.getString2(R.string.videocall_start_call)
            } else {
                AppGlobals.getString2(R.string.videocall_stop_call_tip)
            }

        }
        2 ->
            if(isSelf)
                AppGlobals.getString2(R.string.videocall_me_line_cancel)
            else
                AppGlobals.getString2(R.string.videocall_other_line_cancel)
        3 ->
            AppGlobals.getString2(R.string.videocall_accept_call)
        4 ->{
            // With no call info, avCallInfo?.lineBusy is null, which differs from "-1", so that
            // case reads as busy rather than rejected.
            if(avCallInfo?.lineBusy != "-1"){
                if(isSelf)
                    AppGlobals.getString2(R.string.videocall_me_line_busy)
                else
                    AppGlobals.getString2(R.string.videocall_other_line_busy)
            }else{
                if(isSelf)
                    AppGlobals.getString2(R.string.videocall_me_line_reject)
                else
                    AppGlobals.getString2(R.string.videocall_other_line_reject)
            }
        }
        5 -> AppGlobals.getString2(R.string.videocall_no_response_call)
        else -> if( avCallInfo == null)oldText?:"" else AppGlobals.getString2(R.string.invalid_command)
    }
}

/**
 * 格式化消息体
 */
fun buildConversationSpan(conversationInfo: ConversationInfo?, mContext: Context, spanUtil: SpanUtil.SpanBuilder): SpanUtil.SpanBuilder {
    // With no conversation or no last message, an empty string is appended and the builder is
    // returned otherwise unchanged.
    if (conversationInfo != null && conversationInfo.lastMessage != null) {
        val lastMessage = conversationInfo.lastMessage
        var next: SpanUtil.SpanBuilder? = null
        // If timMessage is null, next stays null and the return below falls back to the string
        // form of extra.
        if (lastMessage!!.timMessage != null) {
            if (lastMessage!!.timMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                next = spanUtil.append(lastMessage.timMessage?.textElem?.text ?: "")
            } else if (lastMessage!!.timMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
                // For sound, image and video, a non-null extra replaces the generic type label.
                next = spanUtil.append(if (lastMessage!!.extra == null) AppGlobals.getString2(R.string.msg_audio) else lastMessage!!.extra!!.toString() + "")
            } else if (lastMessage!!.timMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                next = spanUtil.append(if (lastMessage!!.extra == null) AppGlobals.getString2(R.string.msg_pic) else lastMessage!!.extra!!.toString() + "")
            } else if (lastMessage!!.timMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
                next = spanUtil.append(if (lastMessage!!.extra == null) AppGlobals.getString2(R.string.msg_video) else lastMessage!!.extra!!.toString() + "")
            } else if (lastMessage!!.timMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                var customMessageEntity: CustomIMMessageEntity? = null
                try {
                    // Passing lastMessage as the MessageInfo lets a call message overwrite
                    // lastMessage.extra with its status text. Parse errors are swallowed, which
                    // leads to the default-text branch.
                    customMessageEntity = parseCustomMessage(lastMessage!!.timMessage, lastMessage!!)
                } catch (ignore: Throwable) {
                }

                next = if (null == customMessageEntity) {
                    spanUtil.append(if (lastMessage!!.extra == null) AppGlobals.getString2(R.string.conversation_text_default) else lastMessage!!.extra!!.toString())
                } else {
                    // msgType 11 is the code the parsers assign to call messages that carry a
                    // status text in oldText.
                    if (customMessageEntity.msgType == 11) {
                        val msgContent = customMessageEntity.oldText
                        spanUtil.append(if (msgContent.isNullOrEmpty()) AppGlobals.getString2(R.string.conversation_text_default) else msgContent)
                    } else if(customMessageEntity.msgType == 7){
                        spanUtil.run {
                            // For type 7 the icon comes before the colored label. For type 9
                            // below, the colored text comes first and the gift icon follows.
                            appendImage(mContext, R.drawable.ic_msg_video)
                            appendForegroundColor(" " + getMsgTypeText(customMessageEntity.msgType)?:"", ContextCompat.getColor(mContext, com.tencent.qcloud.tim.uikit.R.color.read_dot_bg_new))
                        }
                    }else if (customMessageEntity.msgType == 9) {
                        spanUtil.run {
                            appendForegroundColor(mContext.getString(R.string.tim_send_accost_gift), ContextCompat.getColor(mContext, com.tencent.qcloud.tim.uikit.R.color.read_dot_bg_new))
                            appendImage(mContext, R.drawable.ic_accost_gift)
                        }
                    } else {
                        spanUtil.append(getMsgTypeText(customMessageEntity.msgType)?:"")
                    }
                }

            } else {
                next = spanUtil.append(AppGlobals.getString2(R.string.conversation_text_default))
            }
        }
        // next is null only when timMessage was null, because every element-type branch above
        // assigns it.
        return next ?: spanUtil.append(lastMessage!!.extra.toString() + "")
    }
    spanUtil.append("")
    return spanUtil
}

/**
 * Returns null when the message or its element list is null or empty, or when pos is not below the
 * list size.
 */
fun getElementAt(message: Message?, pos:Int): MessageBaseElement? {
    return message?.messageBaseElements?.takeIf { it.isNotEmpty() && pos < it.size}?.let { elements ->
        elements[pos]?.let {
            return it
        }
    }
}

/**
 * Every branch's result is checked at the end: null or empty text becomes chat_content_unknown. A
 * custom element that fails to parse therefore also shows that string.
 */
fun MessageBaseElement.getElementText():String{
    return when(this){
        is TextElement -> {
            textContent ?: ""
        }
        is SoundElement -> {
            AppGlobals.getString2(R.string.msg_audio)
        }
        is ImageElement -> {
            AppGlobals.getString2(R.string.msg_pic)
        }
        is VideoElement -> {
            AppGlobals.getString2(R.string.msg_video)
        }
        is CustomElement -> {
            var customMessageEntity: CustomIMMessageEntity? = null
            try {
                customMessageEntity = parseCustomElement(this)
            } catch (ignore: Throwable) {

            }

            if (customMessageEntity != null) {
                if (customMessageEntity.msgType == 11) {
                    // Call messages (type 11) show the status text that parseCustomElement stored
                    // in oldText.
                    customMessageEntity.oldText ?: ""
                } else if(customMessageEntity.msgType == 7){
                   getMsgTypeText(customMessageEntity.msgType)
                } else if (customMessageEntity.msgType == 9) {
                    // For type 9, an empty oldText falls back to conversation_text_tip.
                    if (customMessageEntity.oldText.isNullOrEmpty()) {
                        AppGlobals.getString2(R.string.conversation_text_tip)
                    } else {
                        customMessageEntity.oldText ?: ""
                    }
                } else {
                    getMsgTypeText(customMessageEntity.msgType)
                }
            } else {
                ""
            }
        }
        else -> {
            ""
        }
    }.takeIf { !it.isNullOrEmpty() }?:AppGlobals.getString2(R.string.chat_content_unknown)
}

/**
 * 文本转换
 */
fun getMsgTypeText(msgType: Int, isBySelf: Boolean = true): String? {
    // isBySelf picks one of two code tables, and they map 4 and 5 oppositely. In the self table, 4
    // is video and 5 is audio; in the other table, 4 is audio and 5 is video. Unknown codes give
    // the default text in the self table but null in the other.
    return if (isBySelf) {
        when (msgType) {
            7 -> {
                AppGlobals.getString2(R.string.msg_audio_video)
            }
            1 -> {
                AppGlobals.getString2(R.string.msg_gift)
            }
            3 -> {
                AppGlobals.getString2(R.string.msg_pic)
            }
            4 -> {
                AppGlobals.getString2(R.string.msg_video)
            }
            5 -> {
                AppGlobals.getString2(R.string.msg_audio)
            }
            else -> AppGlobals.appContext.getString(R.string.conversation_text_default)
        }
    } else {
        when (msgType) {
            8 ->
                AppGlobals.appContext.getString(R.string.msg_emoji)
            3 ->
                AppGlobals.appContext.getString(R.string.msg_pic)
            4 ->
                AppGlobals.appContext.getString(R.string.msg_audio)
            5 ->
                AppGlobals.appContext.getString(R.string.msg_video)
            else -> null
        }
    }
}

/**
 * Returns null when timMessage is null or msgFloatContent is empty. Otherwise it returns an entity
 * with the sender id, nickname and avatar, each null replaced by an empty string.
 */
fun buildSimpleChatEntity(timMessage: V2TIMMessage?, msgFloatContent:String): SimpleChatEntity? {
    return timMessage?.let { tim ->
        var simpleChatEntity: SimpleChatEntity? = null
        if (!msgFloatContent.isNullOrEmpty()) {
            simpleChatEntity = SimpleChatEntity()
            simpleChatEntity?.apply {
                content = msgFloatContent
                userId = tim.sender ?: ""
                title = tim.nickName ?: ""
                headImg = tim.faceUrl ?: ""
            }
        }
        simpleChatEntity
    }
}



/**
 * Only a CustomElement with non-null data is parsed; any other input yields null. The bytes are
 * decoded as UTF-8, which is Kotlin's default for String(ByteArray).
 */
fun parseCustomElement(customElement: MessageBaseElement?, messageInfo: MessageInfo? = null): CustomIMMessageEntity? {
    return customElement?.let { message ->
        if (message is CustomElement) {
            message.data?.let { data ->
                val customData = String(data)
                var customMessageEntity: CustomIMMessageEntity? = null
                customMessageEntity = try {
                    val type = object : TypeToken<CustomIMMessageEntity?>() {}.type
                    Gson().fromJson(customData, type)
                } catch (exception: Exception) {
                    null
                }

                // This return leaves the whole function, so unparseable JSON yields null.
                val imMessageEntity: CustomIMMessageEntity =
                    customMessageEntity ?: return null
                // 自定单聊消息
                if (!imMessageEntity.oldBusinessID.isNullOrEmpty() && imMessageEntity.actionType >= 0) {
                    var avEntity: VideoCallEntity? = null
                    if (null == imMessageEntity.data) {
                        avEntity = null
                    } else {
                        avEntity = try {
                            val type = object :
                                TypeToken<VideoCallEntity?>() {}.type
                            // data is turned into a string and parsed again. A failure leaves
                            // avCallInfo null, which keeps msgType unchanged below.
                            Gson().fromJson(
                                imMessageEntity.data.toString() + "", type
                            )
                        } catch (exception: Exception) {
                            null
                        }
                    }
                    imMessageEntity.avCallInfo = avEntity
                    imMessageEntity.oldText = getCallStatusText(
                        imMessageEntity.avCallInfo, imMessageEntity.actionType,messageInfo,
                        imMessageEntity.oldText
                    )
                    // Example: actionType 3 with valid call data gives the accept text and msgType
                    // 11. It also sets messageInfo.extra, which buildConversationSpan and similar
                    // callers may read afterwards.
                    if (imMessageEntity.avCallInfo != null && !imMessageEntity.oldText.isNullOrEmpty()) {
                        imMessageEntity.msgType = 11
                        messageInfo?.apply {
                            extra = imMessageEntity.oldText
                        }
                    }
                }
                imMessageEntity
            }
        } else {
            null
        }
    }
}

/**
 * Does the same decoding as parseCustomElement, but starts from the V2TIMMessage's custom element.
 * The entity is returned even when it fails the call-message check.
 */
fun parseCustomMessage(timMessage: V2TIMMessage?, messageInfo: MessageInfo? = null): CustomIMMessageEntity? {
    return timMessage?.customElem?.let {elem ->
        elem.data?.let { data ->
            val customData = String(data)
            var customMessageEntity: CustomIMMessageEntity? = null
            customMessageEntity = try {
                val type = object : TypeToken<CustomIMMessageEntity?>() {}.type
                Gson().fromJson(customData,type)
            } catch (exception: Exception) {
                null
            }

            // takeIf gates only the call-info enrichment. The return below yields the parsed
            // entity either way, or null when the JSON did not parse.
            customMessageEntity?.takeIf {
                it.oldBusinessID.length > 0 && it.actionType >= 0
            }?.apply {
                // 自定单聊消息
                var avEntity: VideoCallEntity? = null
                if (null == this.data) {
                    avEntity = null
                } else {
                    avEntity = try {
                        val type = object :
                            TypeToken<VideoCallEntity?>() {}.type
                        Gson().fromJson(
                            this.data.toString() + "", type
                        )
                    } catch (exception: Exception) {
                        null
                    }
                }
                avCallInfo = avEntity
                this.oldText = getCallStatusText(avCallInfo, actionType,messageInfo,oldText)

                // msgType becomes 11 only when call info was decoded and the status text is
                // non-empty.
                if (avCallInfo != null && !this.oldText.isNullOrEmpty()) {
                    msgType = 11

                    messageInfo?.also {
                        it.extra = oldText
                    }
                }
            }
            customMessageEntity ?: null

        }
    }
}

/**
 * Message times are in seconds, hence the multiplication by 1000 for Date. The label is shown for
 * the first message, or when at least 300 seconds have passed since the previous one. For example,
 * with the previous message at 1000, a message at 1299 hides it and one at 1300 shows it. A null
 * view does nothing.
 */
fun showMessageTime(it:TextView?, msgInfo:MessageInfo , prev:MessageInfo?){
    it?.apply {
        if (prev == null) {
            ViewUtils.setVisibility(this, true)
            text = DateTimeUtil.getTimeFormatText(Date(msgInfo.getMsgTime() * 1000))
        } else if (msgInfo.getMsgTime() - prev.getMsgTime() >= 5*60L) {
            ViewUtils.setVisibility(this, true)
            text = DateTimeUtil.getTimeFormatText(Date(msgInfo.getMsgTime() * 1000))
        }else {
            ViewUtils.setVisibility(this, false)
        }
    }
}
