/*
 * Shows the instant-messaging conversation list with a header of shortcut rows for system notices,
 * follows, visitors and contacts. During initData the fragment loads the list through
 * ConversationListView, subscribes to two RxBus events whose disposables are held by the
 * IMViewModel, wires the header rows to route actions, and attaches a listener that turns adapter
 * gestures into ConversationListView calls. A per-user stored flag, read through readStrangerFold,
 * is passed into the list when it loads and is rewritten when a system notification reports a
 * different value. Most view lookups use requireView, so initData must run after the fragment's
 * view exists.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.util.VoiceSettings
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.views.ColorOvalTextView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventDELETEGRAYMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventIMSysMsgNotify
import com.zaldanex.allclass.lib_im_ui.im.IMViewModel
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationActionListener
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationListView
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

class ConversationListFragment : BaseFragment() {

    /**
     * The layout comes from the global skin helper, so whatever layout it returns must contain
     * every view id looked up in initData.
     */
    override fun getLayoutId(): Int {
        return AppGlobals.skinHelper.conversationListLayoutId()
    }

    private var imViewModel: IMViewModel? = null

    override fun initData() {
        super.initData()
        // The view model is created only once, so a repeated initData keeps the same instance and
        // its disposables.
        if (imViewModel == null) {
            imViewModel = ViewModelProvider(this, IMViewModel.IMViewModelFactory()).get(IMViewModel::class.java)
        }

        // The stored flag is collapsed to 1 or 0: a stored 1 (also the default when nothing is
        // stored) passes 1, and any other value passes 0.
        requireView().findViewById<ConversationListView>(R.id.conversation_layout).loadConversations(requireContext(), childFragmentManager, if (readStrangerFold() == 1) 1 else 0)

        // Both subscriptions are added to the view model's disposables, so their lifetime follows
        // that collection rather than this fragment's view; the handlers call requireView, which
        // throws if an event arrives while no view exists.
        imViewModel?.disposables?.add(RxBus.observe(UIEventDELETEGRAYMessage::class) {
            requireView().findViewById<ConversationListView>(R.id.conversation_layout).deleteGreyConversation2(it.text)
        })
        imViewModel?.disposables?.add(RxBus.observe(UIEventIMSysMsgNotify::class) {
            it.data?.let { head ->
                if (readStrangerFold() != head.showStranger) {
                    VoiceSettings.putValue(context, VoiceSettings.scopeKeyToUser("keyStrangerFold"), head.showStranger)
                    requireView().findViewById<ConversationListView>(R.id.conversation_layout).refreshConversation(if (head.showStranger == 1) 1 else 0)
                }

                // Each badge is shown only for a count above zero and caps its text at 99: a count
                // of 150 reads "99+", 7 reads "7", and 0 hides the badge.
                view?.findViewById<View>(R.id.msgmyFollowNews).setVisibility(head.msgMyNewFollowNum > 0)
                requireView().findViewById<ColorOvalTextView>(R.id.msgmyFollowNews).text =
                    if (head.msgMyNewFollowNum > 99) "99+" else head.msgMyNewFollowNum.toString()

                view?.findViewById<View>(R.id.msgmyVisitorNews).setVisibility(head.msgMyNewVisitorNum > 0)
                requireView().findViewById<ColorOvalTextView>(R.id.msgmyVisitorNews).text =
                    if (head.msgMyNewVisitorNum > 99) "99+" else head.msgMyNewVisitorNum.toString()

                view?.findViewById<View>(R.id.msgmyContactNews).setVisibility(head.msgMyNewContactNum > 0)
                requireView().findViewById<ColorOvalTextView>(R.id.msgmyContactNews).text =
                    if (head.msgMyNewContactNum > 99) "99+" else head.msgMyNewContactNum.toString()
            }
        })

        requireView().findViewById<ConstraintLayout>(R.id.conversation_sys_notice).setOnClickListener {
            val actionEntity = ActionEntity()
            actionEntity.id = ActionIds.sysNoticeId()
            context?.let { ctx -> AppGlobals.routeParser!!.parserRouteAction(ctx, actionEntity)}
        }

        requireView().findViewById<ConstraintLayout>(R.id.conversation_my_follow).setOnClickListener {
            val actionEntity = ActionEntity()
            actionEntity.id = ActionIds.attentionFansId()
            context?.let { ctx -> AppGlobals.routeParser!!.parserRouteAction(ctx, actionEntity) }
        }

        requireView().findViewById<ConstraintLayout>(R.id.conversation_my_visitor).setOnClickListener {
            // The visitor and contact badges are hidden on tap before routing, while the follow
            // row leaves its badge as is until the next notification.
            view?.findViewById<View>(R.id.msgmyVisitorNews).setVisibility(false)
            val actionEntity = ActionEntity()
            actionEntity.id = ActionIds.whoSeeId()
            context?.let { ctx -> AppGlobals.routeParser!!.parserRouteAction(ctx, actionEntity) }
        }

        requireView().findViewById<ConstraintLayout>(R.id.conversation_my_contact).setOnClickListener {
            view?.findViewById<View>(R.id.msgmyContactNews).setVisibility(false)
            val actionEntity = ActionEntity()
            actionEntity.id = ActionIds.myContactId()
            context?.let { ctx -> AppGlobals.routeParser!!.parserRouteAction(ctx, actionEntity) }
        }

        requireView().findViewById<ConversationListView>(R.id.conversation_layout).conversationAdapter?.setNonNullListener(object : ConversationActionListener {
            override fun onItemClick(position: Int, conversationInfo: ConversationInfo) {
                // A tap calls setConversationTop2 on the item; only failures are reported, as a
                // toast that appends the error message to a fixed prefix.
                requireView().findViewById<ConversationListView>(R.id.conversation_layout).setConversationTop2(conversationInfo, object : IUIKitCallBack {
                    override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        ToastUtils.showToast(getString(R.string.conversation_error_msg) + errMsg)
                    }

                    override fun onSuccess(data: Any?) {}
                })
            }

            override fun onItemLongClick(position: Int, conversationInfo: ConversationInfo) {
                // Long press hands deleteConversation2 the adapter position minus one, whereas
                // onItemDelete hands clearConversation the unadjusted position, so any change to
                // how positions are counted must keep both calls in line with their target
                // methods.
                requireView().findViewById<ConversationListView>(R.id.conversation_layout).deleteConversation2(position - 1, conversationInfo)
            }

            override fun onItemDelete(position: Int, conversationInfo: ConversationInfo) {
                requireView().findViewById<ConversationListView>(R.id.conversation_layout).clearConversation(position, conversationInfo)
            }
        })
    }

    private fun readStrangerFold(): Int {
        // The key is scoped to the current user, and a missing value reads as 1, so a first load
        // passes 1 to loadConversations.
        return VoiceSettings.getInt(context, VoiceSettings.scopeKeyToUser("keyStrangerFold"), 1)
    }
}
