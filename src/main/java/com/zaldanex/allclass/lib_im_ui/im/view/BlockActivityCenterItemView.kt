package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.routeById
import com.zaldanex.allclass.lib_im_ui.R

/** The conversation list's header while an activity runs (type 73): the activity centre with its activity's title. */
@RvItem(id = 73, spanCount = 1)
class BlockActivityCenterItemView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {

    override fun attachLayoutId() = R.layout.layout_itemview_conversation

    override fun initView(context: Context?, view: View?) {}

    override fun setView() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.im_conversation_entrance)
        findViewById<TextView>(R.id.tvMessage).text = UserSession.activityCenter?.activityTitle
        findViewById<View>(R.id.tvUnread).visibility = View.GONE
        view.setOnClickListener { routeById(AppGlobals.getCurrentActivity() ?: context, ActionIds.activityCenterId()) }
    }
}
