/*
 * A chat-list footer row, registered with the recycler framework through its RvItem annotation,
 * that inflates a fixed loading layout and on each bind shows or hides its progress spinner.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.FragmentManager

import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationAdapter

@RvItem(id = 9, spanCount = 1)
class BlockLoadingItemView : BaseRvItemView {

    constructor(context: Context, fm: FragmentManager, parent: ViewGroup) : super(context, fm, parent) {

    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_conversation_loading
    }

    override fun initView(context: Context?, view: View?) {

    }

    override fun setView() {
        // Visibility comes from the adapter's loading flag, not from the row's data. If the row is
        // bound by any adapter that is not a ConversationAdapter, the spinner is left as it was.
        val adapter = baseRvAdapter as? ConversationAdapter ?: return
        val loadingView = view?.findViewById<ProgressBar>(R.id.conversationLoading)
        ViewUtils.setVisibility(loadingView, adapter.loading)
    }

}
