/*
 * Lists payment methods and tracks one chosen payType. Binding a row whose recommend flag is 1
 * fills the choice if none is set, and every bind reports the current choice to the listener. A
 * tap sets the choice, reports it and rebinds all rows so only the matching check button is
 * selected. appendPage replaces or extends the list by page number.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.recharge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayType

class PayTypeAdapter : RecyclerView.Adapter<PayTypeAdapter.PayTypeViewHolder>() {
    private val payTypes = mutableListOf<RechargePayType>()
    private var listener: PayTypeClickListener? = null
    /**
     * Holds a payType value, not a position; it stays -1 until a recommended row is bound or a row
     * is tapped.
     */
    private var selectedPayType = -1
    var pageIndex = 1

    class PayTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface PayTypeClickListener {
        fun onPayTypeSelected(payType: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayTypeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_itemview_paytype, parent, false)
        return PayTypeViewHolder(view)
    }

    override fun getItemCount(): Int = payTypes.size

    override fun onBindViewHolder(holder: PayTypeViewHolder, position: Int) {
        val payTypeInfo = payTypes[position]
        with(holder.itemView) {
            findViewById<ImageView>(R.id.ivPay).setImageResource(
                if (payTypeInfo.payType == 101) R.drawable.ic_pay_wechat else R.drawable.ic_pay_ali
            )
            findViewById<TextView>(R.id.tvPay).text = payTypeInfo.name
            // 显示优惠文本
            findViewById<TextView>(R.id.tvPayDiscount).setVisibility(payTypeInfo.discount == 1)

            // 设置默认选中的支付方式
            if (payTypeInfo.recommend == 1 && selectedPayType == -1) {
                selectedPayType = payTypeInfo.payType
            }
            findViewById<Button>(R.id.btnPayCheck).isSelected = selectedPayType == payTypeInfo.payType

            // 设置点击事件
            listener?.onPayTypeSelected(selectedPayType)
            setOnClickListener { onItemClicked(payTypeInfo, this)}
        }
    }

    private fun onItemClicked(payTypeInfo: RechargePayType, view: View) {
        selectedPayType = payTypeInfo.payType
        listener?.onPayTypeSelected(selectedPayType)
        notifyDataSetChanged()
    }

    fun setAdapterClickListener(adapterClickListener: PayTypeClickListener) {
        listener = adapterClickListener
    }

    fun appendPage(pageData: PageHead<RechargePayType>) {
        // A page index of 1 or below clears the old methods first; a null list leaves the content
        // unchanged.
        if (pageData.pindex <= 1) payTypes.clear()
        pageIndex = pageData.pindex
        pageData.list?.let { payTypes.addAll(it) }
        notifyDataSetChanged()
    }
}
