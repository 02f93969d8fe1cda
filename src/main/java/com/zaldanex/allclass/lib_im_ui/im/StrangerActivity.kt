/*
 * Screen that hosts a ConversationListView. onCreate sets the layout, and bindTitleViews then uses
 * findViewById, so the base class must call it after setContentView. bindTitleViews reads an
 * optional JSON extra for the title, loads the conversations and attaches tap, long-press and
 * delete handlers. It also shows a one-time toast about cleared stranger messages. onDestroy
 * detaches the list from its provider before the base teardown.
 */
package com.zaldanex.allclass.lib_im_ui.im

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.config.ImConfig
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationActionListener
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationListView
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

class StrangerActivity : BaseActivity() {

    override fun bindTitleViews() {
        super.bindTitleViews()
        // A missing extra or malformed JSON yields null. In that case the title bar and title text
        // are left as the base class set them.
        val data = intent?.getStringExtra("intentJsonParam")?.let {
            try {
                Gson().fromJson<SimpleChatEntity>(it, object : TypeToken<SimpleChatEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
        }
        data?.let {
            setTitleBarVisible(true)
            setTitleText(it.title)
        }
        // The adapter is read only after loading. If conversationAdapter is still null at that
        // point, no listener is attached and taps do nothing.
        findViewById<ConversationListView>(R.id.conversation_layout).loadConversations(
            this,
            supportFragmentManager,
            2
        )

        findViewById<ConversationListView>(R.id.conversation_layout).conversationAdapter
            ?.setNonNullListener(object : ConversationActionListener {
                override fun onItemClick(position: Int, conversationInfo: ConversationInfo) {
                    // A tap calls setConversationTop2 on the tapped conversation. Only a failure
                    // gives feedback, a toast with the error message appended to the localized
                    // prefix.
                    findViewById<ConversationListView>(R.id.conversation_layout)
                        .setConversationTop2(conversationInfo, object : IUIKitCallBack {
                            override fun onSuccess(data: Any?) {}

                            override fun onError(
                                module: String?,
                                errCode: Int,
                                errMsg: String?
                            ) {
                                ToastUtils.showToast(getString(R.string.conversation_error_msg) + errMsg)
                            }
                        })
                }

                override fun onItemLongClick(position: Int, conversationInfo: ConversationInfo) {
                    // A long press passes position minus one, so a press at position 3 deletes
                    // index 2. onItemDelete passes its position unchanged to clearConversation.
                    findViewById<ConversationListView>(R.id.conversation_layout)
                        .deleteConversation2(position - 1, conversationInfo)
                }

                override fun onItemDelete(position: Int, conversationInfo: ConversationInfo) {
                    findViewById<ConversationListView>(R.id.conversation_layout)
                        .clearConversation(position, conversationInfo)
                }
            })

        // The toast appears only while currentRank is 0 and the session reports that strangers
        // were cleared. Setting currentRank to 1 keeps it from repeating while ImConfig holds that
        // value.
        if (ImConfig.currentRank == 0 && UserSession.isClearStranger()) {
            ImConfig.currentRank = 1
            ToastUtils.showToast("已为您清除${ImConfig.formatDuration(TUIKitConfigs.Strager_Discard_time)}前未回复过的陌生人消息")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_stranger)
    }

    override fun onDestroy() {
        // Detaching happens before super.onDestroy, while the view is still reachable through
        // findViewById.
        findViewById<ConversationListView>(R.id.conversation_layout).detachFromProvider()
        super.onDestroy()
    }
}
