package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil
import com.zaldanex.allclass.lib_basecore.utils.SpanUtil
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.routeByIdWithNewParam
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.utils.buildConversationSpan
import java.util.Date

/**
 * A conversation of the Messages list (item type 10): the peer, the last message, its time and
 * the unread count; a tap opens the chat.
 */
@RvItem(id = 10, spanCount = 1)
class BlockConversationItemView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {

    override fun attachLayoutId() = R.layout.layout_itemview_conversation

    override fun initView(context: Context?, view: View?) {}

    override fun setView() {
        val conversation = getData() as? ConversationInfo ?: return
        findViewById<TextView>(R.id.tvTitle).text = conversation.title
        buildConversationSpan(conversation, context, SpanUtil.newBuilder()).into(findViewById(R.id.tvMessage))
        findViewById<TextView>(R.id.tvTime).text = conversation.lastMessage?.let { DateTimeUtil.getTimeFormatText(Date(it.msgTime * 1000)) } ?: ""
        findViewById<UnreadCountTextView>(R.id.tvUnread).apply {
            text = conversation.unRead.toString()
            visibility = if (conversation.unRead > 0) View.VISIBLE else View.GONE
        }
        view.setOnClickListener {
            // The folded strangers' entry opens their list under its title; any other row its chat.
            val route = if (ConversationConfig.instance.isSystemId(conversation.id)) ActionIds.strangerId() else ActionIds.chatId()
            routeByIdWithNewParam<SimpleChatEntity>(AppGlobals.getCurrentActivity() ?: context, route) {
                userId = conversation.id
                title = conversation.title
            }
        }
    }
}
