/*
 * Shows withdrawal records in a RecyclerView, one row each with time, destination, status text and
 * a signed amount. Rows come in only through setPageData. A page with pindex 1 or lower replaces
 * the list, and any later page is appended. pageIndex remembers the last applied page so a caller
 * can ask for the next one. onBindViewHolder turns the numeric status into text and colours.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.WithDrawDetailEntity

class WithdrawDetailAdapter : RecyclerView.Adapter<WithdrawDetailAdapter.ViewHolder>() {

    /**
     * Backing list, filled only by setPageData; getItemCount and onBindViewHolder read it by
     * position.
     */
    private val items: MutableList<WithDrawDetailEntity> = mutableListOf()
    private val statusChecking : Int = 1   //提现状态  1提现审核，2提现成功，3提现失败
    private val statusSuccess : Int = 2
    private val statusFail : Int = 3
    /**
     * Starts at 1 and is overwritten by every setPageData call, even when that page carries no
     * list.
     */
    var pageIndex: Int = 1

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvTime)?.text = item.time
            // Only withdrawType 1 gets the bank label; every other value, unknown ones included,
            // gets the other label.
            findViewById<TextView>(R.id.tvTitle)?.text = if (item.withdrawType == 1 ) context.getString(R.string.withdraw_to_bank) else context.getString(R.string.withdraw_to_ali)
            // Each branch sets the text and colour of both tvStatus and tvMoney, so a recycled row
            // never keeps the look of the row it showed before.
            if (item.status == statusChecking) {  //提现审核
                findViewById<TextView>(R.id.tvStatus)?.text = context.getString(R.string.withdrawdetail_check)   //审核中
                findViewById<TextView>(R.id.tvStatus)?.setTextColor(ContextCompat.getColor(context, R.color.color_FFA321))   //审核中字体颜色
                findViewById<TextView>(R.id.tvMoney)?.text = "-"+item.withdrawIngot   //提现金额
                findViewById<TextView>(R.id.tvMoney)?.setTextColor(ContextCompat.getColor(context, R.color.color_33333))   //审核中提款显示黑色

            }else if (item.status == statusSuccess) {  // 提现成功（成功状态）
                findViewById<TextView>(R.id.tvStatus)?.text = context.getString(R.string.withdrawdetail_success)   //提现成功
                findViewById<TextView>(R.id.tvStatus)?.setTextColor(ContextCompat.getColor(context, R.color.color_FF0000))   //提现成功字体颜色
                findViewById<TextView>(R.id.tvMoney)?.text = "-"+item.withdrawIngot   //提现金额
                findViewById<TextView>(R.id.tvMoney)?.setTextColor(ContextCompat.getColor(context, R.color.color_FF3991))   //提款成功显示红色
            }else if (item.status == statusFail) {   //审核失败
                findViewById<TextView>(R.id.tvStatus)?.text = context.getString(R.string.withdrawdetail_fail)   //审核失败
                findViewById<TextView>(R.id.tvStatus)?.setTextColor(ContextCompat.getColor(context, R.color.cl_999999))   //审核失败字体颜色
                // Only a failed withdrawal is shown with a plus sign. For example, withdrawIngot
                // 50 shows "+50" here but "-50" for checking, success or an unknown status.
                findViewById<TextView>(R.id.tvMoney)?.text = "+"+item.withdrawIngot   //提现金额
                findViewById<TextView>(R.id.tvMoney)?.setTextColor(ContextCompat.getColor(context, R.color.color_33333))   //审核失败显示黑色
            }else {  //其他状态
                findViewById<TextView>(R.id.tvStatus)?.text = ""
                findViewById<TextView>(R.id.tvStatus)?.setTextColor(ContextCompat.getColor(context, R.color.cl_999999))
                findViewById<TextView>(R.id.tvMoney)?.text = "-"+item.withdrawIngot   //提现金额
                findViewById<TextView>(R.id.tvMoney)?.setTextColor(ContextCompat.getColor(context, R.color.color_33333))   //显示黑色
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row layout's params resolve against it.
        val holderView = LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_withdrawdetail, parent, false)
        return ViewHolder(holderView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setPageData(pageData: PageHead<WithDrawDetailEntity>) {
        // Zero or a negative pindex also counts as a first page. For example, pages 1 then 2 give
        // both pages' rows, and a later page 1 starts over.
        if(pageData.pindex<=1){
            items.clear()
        }
        pageIndex = pageData.pindex
        // A null list still updates pageIndex and refreshes the view, leaving the rows as they
        // were, or empty after a clear.
        pageData.list?.let {
            items.addAll(it)
        }
        // Refreshes the whole list rather than the appended range, so every visible row is bound
        // again.
        notifyDataSetChanged()
    }
}
