/*
 * Shows conversations in a RecyclerView with optional header and footer rows around the list, so
 * every list index is shifted by headerCount. setDataProvider takes the provider's data list and,
 * for a ConversationProvider, attaches this adapter. The provider can then push row refreshes and
 * loading changes through the ConversationUpdater callbacks. Drawing is handed to the base view of
 * each holder. Each bind also sets up a long-press popup with three actions, and each action is
 * forwarded to a different method of listener.
 */
package com.zaldanex.allclass.lib_im_ui.im.conversation

import android.content.Context
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvAdapter
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvViewHolder
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_im_ui.R
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil
import im.core.api.ConversationUpdater
import java.lang.ref.WeakReference

class ConversationAdapter(
    context: Context,
    fm: FragmentManager,
    var mode: Int,
    var visible: Boolean = true,
    val headerCount: Int = 1,
    var footerCount: Int = 1
) : BaseRvAdapter(context, fm, null), ConversationUpdater {
    var loading = true
    private var conversationList: ArrayList<ConversationInfo>? = null
    var listener: ConversationActionListener? = null

    /**
     * Subtracts headerCount to turn a position into a list index; with headerCount 1, position 3
     * reads index 2, while header, footer or out-of-range positions give null.
     */
    private fun getConversation(position: Int): ConversationInfo? {
        val child = position - headerCount
        return conversationList?.takeIf { it.isNotEmpty() && child < it.size && child >= 0 }?.let {
            it.getOrNull(
                child
            )
        }
    }


    /**
     * Creates an empty list on first use so getItemCount works before setDataProvider has supplied
     * the real list.
     */
    private fun getDataList(): ArrayList<ConversationInfo> {
        if (conversationList == null) {
            conversationList = arrayListOf()
        }
        return conversationList!!
    }


    fun setNonNullListener(listener: ConversationActionListener) {
        this.listener = listener
    }

    /**
     * The footer sits at the last position, so rebinding itemCount - 1 redraws it; with
     * footerCount 0 that position is the last conversation instead.
     */
    override fun updateLoading(loading: Boolean) {
        this.loading = loading
        notifyItemChanged(itemCount - 1)
    }

    /**
     * Only the first row whose conversationId matches is rebound, shifted by headerCount; a null
     * id is compared as an empty string, and no match does nothing.
     */
    override fun refreshConversation(conversationId: String) {
        conversationList?.let {
            if (it.isEmpty()) {
                return@let
            }
            for ((index, item) in it.withIndex()) {
                if (item.conversationId ?: "" == conversationId) {
                    notifyItemChanged(index + headerCount)
                    return
                }
            }
        }
    }

    /**
     * For example, 5 conversations with one header and one footer give 7 positions.
     */
    override fun getItemCount(): Int {
        return getDataList().size + headerCount + footerCount
    }

    /**
     * Position 0 of a header gives 73 when an activity title exists and mode is not 2, else 8; the
     * footer gives 9. Other rows give -10001 when the mode check is true and 10 otherwise,
     * including when no conversation is found.
     */
    override fun getItemViewType(position: Int): Int {
        val center = UserSession.activityCenter
        return when {
            headerCount > 0 && position == 0 -> {
                // The header layout depends on whether an activity title is available
                if (!center?.activityTitle.isNullOrEmpty() && mode != 2) {
                    73
                } else {
                    8
                }
            }

            // With itemCount 7 and footerCount 1, the footer is position 6.
            footerCount > 0 && position == itemCount - footerCount -> 9

            else -> {
                val info = getConversation(position)
                info?.let {
                    when (mode) {
                        // Mode 1 is true for ids that are neither system nor stranger ids, or that
                        // belong to the current user.
                        1 -> !ConversationConfig.instance.isSystemId(it.id) && !ConversationConfig.instance.isStranger(it.id)
                                || UserSession.isCurrentUser(it.id)
                        // Mode 2 is true for stranger or system ids, or for the current user; any
                        // other mode is true only for SYSTEM_ID.
                        2 -> ConversationConfig.instance.isStranger(it.id) || ConversationConfig.instance.isSystemId(it.id)
                                || UserSession.isCurrentUser(it.id)
                        else -> it.id == ConversationConfig.SYSTEM_ID
                    }
                }?.let {
                    // Conversations that don't belong to the current list mode
                    if (it) {
                        return -10001
                    }
                }
                10
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as? BaseRvViewHolder)?.baseView?.run {
            updateView(
                this@ConversationAdapter,
                itemCount,
                position,
                BaseRvItemInfo(getConversation(position))
            )
            // Both the tag and the views entry are keyed by position, so they are overwritten when
            // another item is bound at that position.
            tag = position
            views[position] = WeakReference(this)
        }
        // The listeners below capture this var, so they dismiss the window assigned when the menu
        // opens, not this empty placeholder.
        var mPopWindow: PopupWindow = PopupWindow()
        // Actions are rebuilt on every bind. Their order (top, delete, clear) must match the
        // ListView index that the click handler uses to pick one.
        val list = ArrayList<PopMenuAction>()
        var action = PopMenuAction()
        action.actionName = AppGlobals.getString2(R.string.chat_to_top)
        // Each action casts the passed object to ConversationInfo before handing it to its own
        // listener method.
        action.setActionClickListener { pos, obj ->
            listener?.onItemClick(pos, obj as ConversationInfo)
        }
        list.add(action)
        action = PopMenuAction()
        action.actionName = AppGlobals.getString2(R.string.chat_to_delete)
        action.setActionClickListener { pos, obj ->
            listener?.onItemLongClick(pos, obj as ConversationInfo)
        }
        list.add(action)
        action = PopMenuAction()
        action.actionName = AppGlobals.getString2(R.string.chat_to_clear)
        action.setActionClickListener { pos, obj ->
            listener?.onItemDelete(pos, obj as ConversationInfo)
        }
        list.add(action)




        // Header and footer positions have no conversation, so the press is not consumed and no
        // menu opens.
        holder.itemView.setOnLongClickListener { v ->
            val info = getConversation(position) ?: return@setOnLongClickListener false

            val inflate =
                LayoutInflater.from(AppGlobals.getCurrentActivity())
                    .inflate(R.layout.pop_menu_layout, null)
            val listView: ListView = inflate.findViewById(R.id.pop_menu_list)

            listView.onItemClickListener =
                AdapterView.OnItemClickListener { _, _, index, _ ->
                    list.get(index).actionClickListener?.onActionClick(
                        position,
                        getConversation(position)
                    )
                    mPopWindow.dismiss()
                }

            // Toggle the pin/unpin label to match the conversation's current state
            for (popMenuAction in list) {
                // The labels are compared with the current resource strings, so repeated presses
                // on the same binding flip the first label back and forth.
                if (info.isTop) {
                    if (popMenuAction.actionName == AppGlobals.getString2(R.string.chat_to_top))
                        popMenuAction.actionName =
                            AppGlobals.getString2(R.string.chat_to_cancel_top)
                } else {
                    if (popMenuAction.actionName == AppGlobals.getString2(R.string.chat_to_cancel_top))
                        popMenuAction.actionName =
                            AppGlobals.getString2(R.string.chat_to_top)
                }
            }
            val menuAdapter = PopMenuAdapter()
            listView.adapter = menuAdapter
            menuAdapter.setActions(list)
            // Anchors the popup at the view's x and at its vertical middle.
            mPopWindow = PopWindowUtil.popupWindow(inflate, holder.itemView, v.x.toInt(), v.y.toInt() + v.height / 2)
            // Closes the menu automatically after 10000 ms if it is still showing.
            holder.itemView.postDelayed({
                mPopWindow.dismiss()
            }, 10000)
            true
        }
    }

    override fun isFloatingPosition(position: Int): Boolean {
        return false
    }

    fun setDataProvider(provider: IConversationProvider) {
        conversationList = provider.dataSource
        // Other IConversationProvider types supply data but are never attached, so they cannot
        // call the updater methods.
        val dataSource = provider as? ConversationProvider
        dataSource?.attachAdapter(this)
        notifyDataSetChanged()
    }

}
