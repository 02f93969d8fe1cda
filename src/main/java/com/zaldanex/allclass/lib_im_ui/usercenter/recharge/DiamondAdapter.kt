/*
 * Shows recharge packages from PageHead pages in a RecyclerView and keeps one of them, keyed by
 * pid, highlighted. appendPage loads the data and sets which row to preselect. The first bind of
 * that row, while nothing is selected, records its pid and reports it to the listener. A tap
 * replaces the selected pid, reports the item's amount and pid, and redraws the whole list so
 * backgrounds and price colours follow the new choice. The listener must be set before rows bind,
 * or the automatic choice goes unreported.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.recharge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.view.MyElideTextView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.RechargeItem

class DiamondAdapter : RecyclerView.Adapter<DiamondAdapter.DiamondViewHolder>() {
    private val items = mutableListOf<RechargeItem>()
    private var listener: DiamondClickListener? = null
    /**
     * -1 means nothing is chosen yet and arms the automatic selection in onBindViewHolder;
     * appendPage never resets it.
     */
    private var selectedPid = -1
    var pageIndex = 1 // 当前页数
    /**
     * Row preselected on first bind; set by appendPage and used only while selectedPid is -1.
     */
    private var autoSelectPosition = 0

    class DiamondViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    interface DiamondClickListener {
        fun onClick(amount:String,pid:Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiamondViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_itemview_diamond, parent, false)
        return DiamondViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DiamondViewHolder, position: Int) {
        val item = items[position]
        with(holder.itemView) {
            findViewById<TextView>(R.id.tvTop).apply {
                setVisibility(item.discountMessage.isNullOrEmpty().not(),true)
               text = item.discountMessage
            }
            findViewById<TextView>(R.id.tvDiamond).text = item.diamondNum
            findViewById<MyElideTextView>(R.id.tvMoney).text = item.amount + context.getString(R.string.recharge_diamond_unit_simple)
            findViewById<TextView>(R.id.tvDiscountMoney).text = item.amount + context.getString(R.string.recharge_diamond_unit_simple)
            //默认高亮指定位置
            if (-1 == selectedPid && position == autoSelectPosition){
                selectedPid = item.pid
                listener?.onClick(item.amount, item.pid)
            }
            //背景选择
            findViewById<ConstraintLayout>(R.id.layoutItem).setBackgroundResource(
                if (item.pid == selectedPid) AppGlobals.skinHelper.selectedItemBackground()
                else R.drawable.bg_recharge_item
            )
            //钻石总价字体选择
            findViewById<MyElideTextView>(R.id.tvMoney).setTextColor(
                if (item.pid == selectedPid) ContextCompat.getColor(context, R.color.color_f68b2b)
                else ContextCompat.getColor(context, R.color.color_888888)
            )
            //折扣钱数字体选择
            findViewById<TextView>(R.id.tvDiscountMoney).setTextColor(
                if (item.pid == selectedPid)  ContextCompat.getColor(context, R.color.color_f68b2b)
                else  ContextCompat.getColor(context, R.color.color_888888)
            )

            setOnClickListener { onItemClicked(item, this) }
        }
    }

    private fun onItemClicked(item: RechargeItem, view: View) {
        selectedPid = item.pid
        listener?.onClick(item.amount, item.pid)
        // A full refresh is needed because the previously highlighted row must be rebound to lose
        // its highlight.
        notifyDataSetChanged() // 刷新列表
    }

    fun setAdapterClickListener(adapterClickListener: DiamondClickListener) {
        listener = adapterClickListener
    }

    /**
     * A pindex of 1 or less replaces the list and any higher page is appended. A null list adds
     * nothing, but pageIndex still updates and the list still refreshes.
     */
    fun appendPage(pageData: PageHead<RechargeItem>,position :Int){
        autoSelectPosition = position
        if (pageData.pindex <= 1){
            items.clear()
        }
        pageIndex = pageData.pindex
        pageData.list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }
}
