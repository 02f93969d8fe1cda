/*
 * Shows a paged list of daily earning records in a RecyclerView, one row per DailyEarningInfo.
 * Callers pass each loaded page to updatePage, which resets the list on the first page and appends
 * later pages. They read currentPage to know which page to ask for next.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.DailyEarningInfo

class DailyEarningAdapter : RecyclerView.Adapter<DailyEarningAdapter.DailyEarningViewHolder>() {

    /**
     * This is the backing list, and only updatePage changes it.
     */
    private val items = mutableListOf<DailyEarningInfo>()
    var currentPage = 1

    class DailyEarningViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DailyEarningViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_itemview_daily_earnings,
            parent,
            false
        )
        return DailyEarningViewHolder(view)
    }

    override fun onBindViewHolder(holder: DailyEarningViewHolder, position: Int) {
        val info = items[position]
        holder.itemView.findViewById<TextView?>(R.id.tvTime)?.text = info.time
        holder.itemView.findViewById<TextView?>(R.id.tvType)?.text = info.item
        // For example, uid 42 with nickname "abc" gives the text ID:42(abc).
        holder.itemView.findViewById<TextView?>(R.id.tvSource)?.text = "ID:" + info.uid + "(" + info.nickName + ")"
        holder.itemView.findViewById<TextView?>(R.id.tvMoney)?.text = "+" + info.totalPrice
    }

    override fun getItemCount() = items.size

    fun updatePage(pageData:PageHead<DailyEarningInfo>) {
        // A pindex of 1 or less counts as a fresh load, so old rows are dropped. With pindex 3 the
        // rows are kept and page 3 is appended. A null list still updates currentPage and
        // refreshes.
        if (pageData.pindex<=1) {
            items.clear()
        }
        currentPage=pageData.pindex
        pageData.list?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }
}
