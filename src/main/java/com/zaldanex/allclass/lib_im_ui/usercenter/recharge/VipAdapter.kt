/*
 * Shows VIP plans from PageHead pages and keeps one of them, keyed by pid, highlighted. The first
 * bind of the first row, while nothing is selected, chooses it and reports its price and pid. A
 * tap chooses another plan, reports it and rebinds every row so the background and the unit and
 * price colours follow the selection. Prices are shown and reported as amount divided by 100.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.recharge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.fastshape.MyTextView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.VipItem

class VipAdapter : RecyclerView.Adapter<VipAdapter.VipViewHolder>() {
    private val vipItems = mutableListOf<VipItem>()
    private var listener: VipClickListener? = null
    private var selectedPid = -1
    /**
     * Never changed from 0 here, so the automatic choice always targets the first row.
     */
    private var autoSelectPosition = 0
    var pageIndex = 1
    class VipViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

    interface VipClickListener {
        fun onVipSelected(amount:String,pid:Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_itemview_vip, parent, false)
        return VipViewHolder(view)
    }

    override fun getItemCount(): Int = vipItems.size

    override fun onBindViewHolder(holder: VipViewHolder, position: Int) {
        val vipInfo = vipItems[position]
        with(holder.itemView) {
            // 设置 VIP 信息
            findViewById<TextView>(R.id.tvTime).text = vipInfo.orderDesc
            findViewById<TextView>(R.id.tvVipMoney).text = (vipInfo.amount / 100).toString()
            // Falls back to ext.desc when actMsg is null or empty; if ext is null, the text is set
            // to null.
            findViewById<MyTextView>(R.id.tvVipDesc).text = if (vipInfo.actMsg.isNullOrEmpty()) vipInfo.ext?.desc else vipInfo.actMsg
            findViewById<TextView>(R.id.tvVipContent).text = vipInfo.discountMessage
            //默认高亮指定位置
            if (-1 == selectedPid && position == autoSelectPosition){
                selectedPid = vipInfo.pid
                listener?.onVipSelected((vipInfo.amount / 100).toString(), vipInfo.pid)
            }
            //背景选择
            findViewById<ConstraintLayout>(R.id.layoutVipItem).setBackgroundResource(
                if (vipInfo.pid == selectedPid) AppGlobals.skinHelper.selectedItemBackground()
                else R.drawable.bg_recharge_vip_uncheck
            )
            //单位字体选择
            findViewById<TextView>(R.id.tvUnit).setTextColor(
                if (vipInfo.pid == selectedPid) ContextCompat.getColor(context, R.color.color_f68b2b)
                else ContextCompat.getColor(context, R.color.color_888888)
            )
            //会员价格字体选择
            findViewById<TextView>(R.id.tvVipMoney).setTextColor(
                if (vipInfo.pid == selectedPid)  ContextCompat.getColor(context, R.color.color_f68b2b)
                else  ContextCompat.getColor(context, R.color.color_888888)
            )
            setOnClickListener { onItemClicked(vipInfo, this) }
        }
    }

    private fun onItemClicked(vipInfo: VipItem, view: View) {
        selectedPid = vipInfo.pid
        listener?.onVipSelected((vipInfo.amount / 100).toString(), vipInfo.pid)
        // A full refresh is needed so the previously highlighted row is redrawn with the unchecked
        // background.
        notifyDataSetChanged() // 刷新列表
    }

    fun setAdapterClickListener(adapterClickListener: VipClickListener) {
        listener = adapterClickListener
    }

    /**
     * A page index of 1 or lower replaces the plans and higher ones are appended. A null list adds
     * nothing, but the list still refreshes.
     */
    fun appendPage(pageData: PageHead<VipItem>){
        if (pageData.pindex <= 1){
            vipItems.clear()
        }
        pageIndex = pageData.pindex
        pageData.list?.let { vipItems.addAll(it) }
        notifyDataSetChanged()
    }
}
