/*
 * Shows a horizontally auto-polling text strip in the home list. setView connects a horizontal
 * LinearLayoutManager and this item's AutoPollAdapter to the AutoPollRecyclerView. updateData then
 * wraps one string in a single-element PageHead, gives it to the adapter and calls start().
 * onRelease calls stop() so that polling ends with the item.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.AutoPollRecyclerView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.HomeTVWallData
import com.zaldanex.allclass.lib_im_ui.usercenter.recharge.AutoPollAdapter
import com.zaldanex.allclass.lib_utils.DensityUtils

@RvItem(id = 70, spanCount = 1)
class BlockHomeTVWallView(
    context: Context,
    fm: FragmentManager,
    parent: ViewGroup
) : BaseRvItemView(context, fm, parent) {

    /**
     * One adapter per item view, created on first use and kept across rebinds, so each setData
     * call replaces its contents.
     */
    private val autoPollAdapter by lazy { AutoPollAdapter() }

    override fun attachLayoutId() = R.layout.layout_itemview_tvwall

    override fun initView(context: Context?, rootView: View?) {
    }

    /**
     * Only horizontal 10dp insets are set, so this row adds no vertical spacing of its own.
     */
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val space = DensityUtils.dp2px(context, 10f)
        outRect.right = space
        outRect.left = space
        return true
    }

    override fun setView() {
        getView()?.let {
            // The layout manager and adapter are attached again on every setView, before the data
            // check, so the list is wired even when the data is absent.
            it.findViewById<AutoPollRecyclerView>(R.id.tvWallRecyclerView).setLayoutManager(LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false))
            it.findViewById<AutoPollRecyclerView>(R.id.tvWallRecyclerView).setAdapter(autoPollAdapter)
        }

        val data = getData() as? HomeTVWallData ?: return
        val list = data.text
        // A null text becomes an empty string, so the adapter still gets exactly one entry.
        updateData(list ?: "")
    }

    /**
     * Does nothing while there is no view. Each call replaces the adapter data with a one-item
     * list holding data and then calls start().
     */
    fun updateData(data: String) {
        getView()?.let {
            val head = PageHead<String>()
            val list = ArrayList<String>()
            list.add(data)
            head.list = list
            autoPollAdapter.setData(head)
            it.findViewById<AutoPollRecyclerView>(R.id.tvWallRecyclerView)?.start()
        }
    }

    /**
     * If getView() returns null here, stop() is not called.
     */
    override fun onRelease() {
        super.onRelease()
        getView()?.findViewById<AutoPollRecyclerView>(R.id.tvWallRecyclerView)?.stop()
    }
}
