/*
 * Feeds a RecyclerView with chat messages behind a header row at position 0, so adapter positions
 * are message indexes shifted by headerCount. A chat provider hands over its message list through
 * setDataSource and then reports changes through notifyDataSourceChanged. That method replays each
 * change as RecyclerView notifications 100 ms later and drives scrolling and highlighting on the
 * attached ChatMessageListView. Each row's view type comes from resolveViewType, which maps the
 * message type and sender side to a layout code and parses custom payloads on demand.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvAdapter
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvViewHolder
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.utils.parseCustomMessage
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks
import im.chat.data.IChatDataInterface
import java.lang.ref.WeakReference

class ChatMessageAdapter(
    context: Context,
    fm: FragmentManager,
    private var headerCount: Int = 1
) :
    BaseRvAdapter(context, fm, null), IChatDataInterface {
    /**
     * Null until a data source is set or getDataList first creates it. After setDataSource it
     * holds the list reference the provider returned; no copy is made here.
     */
    private var messages: ArrayList<MessageInfo>? = null
    /**
     * Set in onAttachedToRecyclerView only when the host is a ChatMessageListView; otherwise the
     * scroll and highlight calls below are skipped.
     */
    var listView: ChatMessageListView? = null
    var highShowPosition: Int = 0

    //is loading more data
    private var loadMoreVisible = true
    fun isLoadMoreVisible(): Boolean {
        return loadMoreVisible
    }

    /**
     * Also re-binds row 0, the header row, so a change in the load-more state shows at once.
     */
    fun setLoadMoreVisible(visible: Boolean) {
        loadMoreVisible = visible
        notifyItemChanged(0)
    }

    /**
     * Changes the flag without any notify, for callers that refresh the list themselves, as
     * notifyDataSourceChanged does.
     */
    fun setLoadMoreFlag(visible: Boolean) {
        loadMoreVisible = visible
    }

    /**
     * Creates the list on first use so getItemCount works before any data source is set.
     */
    private fun getDataList(): ArrayList<MessageInfo> {
        if (null == messages) {
            messages = ArrayList()
        }
        return messages!!
    }

    fun getLastMessage(): MessageInfo? {
        return messages?.lastOrNull()
    }

    /**
     * 获取IMSDK消息 索引
     */
    fun indexOfMessage(msg: V2TIMMessage): Int {
        // Compares msgID against every entry and keeps the last match. With no match or an empty
        // list the result is 0, the same value as a match at index 0.
        messages?.takeIf { it.isNotEmpty() }?.let {
            var index = 0
            val max = it.size - 1
            for (i in 0..max) {
                val messageInfo = it[i]
                messageInfo?.timMessage?.takeIf { tim -> (tim.msgID ?: "") == msg.msgID }?.let {
                    index = i
                }
            }
            return index
        }
        return 0
    }

    override fun getDataByPosition(position: Int): Any? {
        return getMessageAt(position)
    }

    private fun getMessageAt(position: Int): MessageInfo? {
        // Turns an adapter position into a list index. With headerCount 1, position 3 reads
        // messages[2], while position 0 gives -1 and so null.
        val realPos = position - headerCount
        messages?.takeIf { it.isNotEmpty() && realPos < it.size && realPos >= 0 }?.let {
            return it[realPos]
        }
        return null
    }

    override fun isFloatingPosition(position: Int): Boolean {
        return false
    }

    override fun getItemCount(): Int {
        // One row per message plus the header rows.
        return getDataList().size + headerCount
    }


    override fun getItemViewType(position: Int): Int {
        //头部视图
        if (headerCount > 0 && 0 == position) {
            return 21
        }
        // -10001 is returned for rows with no message, the same value resolveViewType uses for a
        // null message.
        val msg = getMessageAt(position) ?: return -10001
        return resolveViewType(msg)
    }

    override fun notifyDataSourceChanged(change: Int, position: Int) {
        // Every change is applied 100 ms later on the BackgroundTasks handler. Each one first
        // clears the load-more flag quietly, since every branch issues its own notify.
        BackgroundTasks.getInstance().postDelayed({
            setLoadMoreFlag(false)
            when (change) {
                ACTION_SCROLL_TO_END -> {
                    notifyDataSetChanged()
                    listView?.scrollToEnd()
                }
                ACTION_HEADER_CHANGE, ACTION_HEADER_ADD -> {
                    if (0 == position) {
                        notifyItemChanged(0)
                    } else if (itemCount > position) {
                        notifyItemRangeInserted(0, position)
                    } else {
                        notifyItemRangeInserted(0, position)
                    }
                }
                //在末尾添加消息
                ACTION_ITEM_ADD -> {
                    notifyItemRangeInserted(messages!!.size + 1, position)
                    notifyDataSetChanged()
                    listView?.onMsgAddBack()
                }
                //刷新某一项
                ACTION_REFRESH_RANGE -> {
                    // position is a message index; adding one moves it past the header row at
                    // adapter position 0.
                    notifyItemChanged(position + 1)
                }
                //移除某个位置的消息
                ACTION_DATA_REMOVE -> {
                    notifyItemRemoved(position + 1)
                    notifyDataSetChanged()
                }
                //定位并且高亮显示
                ACTION_HIGH_LIGHT -> {
                    notifyDataSetChanged()
                    listView?.scrollToSafePosition(position)
                    listView?.setHighShowPosition(position)
                }
            }
        }, 100)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Keeps up to five off-screen item views ready to rebind before they go back to the shared
        // pool.
        recyclerView.setItemViewCacheSize(5)
        if (recyclerView is ChatMessageListView) {
            listView = recyclerView
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header row has no message, so it is skipped here and never passed to updateView.
        val msg = getMessageAt(position) ?: return
        val baseView = (holder as? BaseRvViewHolder)?.getBaseView() ?: return
        baseView.updateView(this, itemCount, position, BaseRvItemInfo(msg))
        baseView.tag = position
        // views comes from BaseRvAdapter and keeps a weak reference per position, so bound views
        // can be looked up later without being held alive.
        views.put(position, WeakReference(baseView))
    }

    /**
     * 设置数据源
     */
    fun setDataSource(provider: IChatProvider?) {
        // A null provider empties the current list in place. Otherwise the provider's list is
        // adopted and this adapter is registered as its change listener. Both paths then scroll to
        // the end.
        if (null == provider) {
            messages?.clear()
        } else {
            messages = provider.getDataSource()
            provider.setIChatDataInterface(this)
        }
        notifyDataSourceChanged(ACTION_SCROLL_TO_END, itemCount)
    }


    companion object {
        const val ACTION_SCROLL_TO_END = 0
        const val ACTION_HEADER_CHANGE = 1
        const val ACTION_HEADER_ADD = 2
        const val ACTION_ITEM_ADD = 3
        const val ACTION_REFRESH_RANGE = 4
        const val ACTION_DATA_REMOVE = 5
        const val ACTION_REFRESH = 6
        const val ACTION_HIGH_LIGHT = 7

        /**
         * 根据消息类型和发送方计算列表项视图类型
         */
        fun resolveViewType(message: MessageInfo?): Int {
            val info = message ?: return -10001
            val isSelf = info.isSelf
            val msgType = info.msgType
            return when (msgType) {
                0 -> if (isSelf) 22 else 23
                32 -> if (isSelf) 28 else 29
                48 -> if (isSelf) 27 else 26
                64 -> if (isSelf) 71 else 72
                128 -> {
                    if (info.customObject == null) {
                        // The parsed entity is cached on the MessageInfo, so parsing runs once per
                        // message. A parse exception leaves it null and the row falls back.
                        info.customObject = runCatching {
                            parseCustomMessage(info.timMessage, info)
                        }.getOrNull()
                    }
                    val entity = (info.customObject as? CustomIMMessageEntity) ?: return fallbackViewType(isSelf)
                    // Example: a self-sent custom message with entity type 11 gets 22, the same
                    // code as message type 0. Types 8 and 9 ignore the sender.
                    when (entity.msgType) {
                        1 -> if (isSelf) 30 else 31
                        11 -> if (isSelf) 22 else 23
                        3 -> if (isSelf) 28 else 29
                        4 -> if (isSelf) 71 else 72
                        5 -> if (isSelf) 27 else 26
                        7 -> if (isSelf) 34 else 35
                        8 -> 32
                        9 -> 33
                        else -> fallbackViewType(isSelf)
                    }
                }
                else -> fallbackViewType(isSelf)
            }
        }

        /**
         * Used for unknown types and unparsed custom messages: 25 for self, 24 otherwise.
         */
        private fun fallbackViewType(isSelf: Boolean): Int {
            return if (isSelf) 25 else 24
        }
    }
}
