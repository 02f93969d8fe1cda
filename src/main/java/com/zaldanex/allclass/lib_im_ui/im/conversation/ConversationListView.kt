/*
 * A vertical RecyclerView that shows conversations from ConversationManagerKit's shared provider.
 * loadConversations creates the adapter on first use and attaches it. It then requests a page
 * starting at nextSeq, and on success gives the returned provider to the adapter. Loading is
 * switched off after both success and failure. The delete, clear, pin and grey-removal methods
 * only forward to the manager singleton. detachFromProvider unhooks the adapter from that
 * provider.
 */
package com.zaldanex.allclass.lib_im_ui.im.conversation

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.SpaceItemDecoration
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.CustomLinearLayoutManager
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.ILoadConversationCallback

class ConversationListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) :
    RecyclerView(
        context, attrs, defStyleAttr
    ) {
    /**
     * This can only be set through the setAdapter overload below or by loadConversations.
     */
    var conversationAdapter: ConversationAdapter? = null
        private set

    /**
     * This overload only stores the reference and does not attach the adapter to the RecyclerView.
     */
    fun setAdapter(adapter: ConversationAdapter?) {
        conversationAdapter = adapter
    }

    fun loadConversations(
        context: Context,
        fm: FragmentManager,
        mode: Int = 0,
        nextSeq: Long = 0
    ) {
        // A local copy lets the null check smart-cast a mutable property.
        var conversationAdapter = conversationAdapter
        if (conversationAdapter == null) {
            conversationAdapter = ConversationAdapter(context,fm,mode)
            this@ConversationListView.conversationAdapter = conversationAdapter
        }
        // The cast makes the call resolve to RecyclerView's own setAdapter rather than the storing
        // overload, so the adapter is actually attached.
        setAdapter(conversationAdapter as RecyclerView.Adapter<*>?)
        ConversationManagerKit.getInstance()
            .loadConversation(nextSeq, object : ILoadConversationCallback {
                override fun onSuccess(
                    dataProvider: ConversationProvider,
                    isLastPage: Boolean,
                    lastConversationNum: Long
                ) {
                    // The field is read again when the result arrives, so whatever adapter is
                    // current at that point gets the data.
                    this@ConversationListView.conversationAdapter?.apply {
                        setDataProvider(dataProvider)
                        updateLoading(false)
                    }
                }

                // On failure only the loading indicator is cleared, and any data already shown
                // stays.
                override fun onError(module: String, errCode: Int, errMsg: String) {
                    this@ConversationListView.conversationAdapter?.updateLoading(false)
                }
            })
    }


    fun reset() {
    }

    /**
     * This does nothing if loadConversations never created an adapter.
     */
    fun detachFromProvider() {
        val adapter = conversationAdapter
        if (adapter != null) {
            ConversationManagerKit.getInstance().mProvider?.detachAdapter(adapter)
        }
    }
    /**
     * The mode is changed on the existing adapter and every row is rebound. It does not reload
     * from the manager.
     */
    fun refreshConversation(mode :Int = 0) {
        conversationAdapter?.mode = mode
        conversationAdapter?.notifyDataSetChanged()
    }

    fun deleteConversation2(position: Int, conversation: ConversationInfo) {
        ConversationManagerKit.getInstance().deleteConversation(position, conversation)
    }



    fun clearConversation(position: Int, conversation: ConversationInfo) {
        ConversationManagerKit.getInstance().clearConversationMessage(position, conversation)
    }


    fun deleteGreyConversation2(id: String) {
        ConversationManagerKit.getInstance().deleteGreyConversation(id)
    }


    fun setConversationTop2(conversation: ConversationInfo, callBack: IUIKitCallBack) {
        ConversationManagerKit.getInstance().setConversationTop(conversation, callBack)
    }

    init {
        setLayoutFrozen(false)
        // With a cache size of 0, rows scrolled off screen are rebound when they come back instead
        // of being reused unchanged.
        setItemViewCacheSize(0)
        // This tells the RecyclerView that item changes never alter its own size, so it can skip a
        // full layout pass.
        setHasFixedSize(true)
        isFocusableInTouchMode = false
        val layoutManager: LinearLayoutManager =
            CustomLinearLayoutManager(getContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        setLayoutManager(layoutManager)
        addItemDecoration(SpaceItemDecoration())
    }


}
