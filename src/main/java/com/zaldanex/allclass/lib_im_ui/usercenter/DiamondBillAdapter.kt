package com.zaldanex.allclass.lib_im_ui.usercenter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.DiamondBillInfo

/**
 * Shows the diamond bill as one flat list that mixes month header rows and bill rows, told apart
 * by each item's itemType. getItemViewType returns that itemType, and onCreateViewHolder uses it
 * to pick the title layout when it equals monthType and the bill layout otherwise.
 * onBindViewHolder repeats the same test to fill in either the month or the name, time and number.
 */
class DiamondBillAdapter : RecyclerView.Adapter<DiamondBillAdapter.DiamondBillViewHolder>() {
    class DiamondBillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private val items = mutableListOf<DiamondBillInfo>()
    /**
     * Type value that marks month header rows; any other itemType is treated as a bill row.
     */
    private var monthType = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiamondBillViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            if (viewType == monthType)
                R.layout.layout_itemview_diamondbill_title
            else
                R.layout.layout_itemview_diamondbill,
            parent,
            false
        )
        return DiamondBillViewHolder(view)
    }

    override fun onBindViewHolder(holder: DiamondBillViewHolder, position: Int) {
        val info = items[position]
        if (info.itemType == monthType) {
            holder.itemView.findViewById<TextView?>(R.id.tvTitle)?.text = info.month
        } else {
            // Both layouts use the tvTitle id, and bill rows put the entry name there.
            holder.itemView.findViewById<TextView?>(R.id.tvTitle)?.text = info.name
            holder.itemView.findViewById<TextView?>(R.id.tvTime)?.text = info.time
            holder.itemView.findViewById<TextView?>(R.id.tvNum)?.text = info.num
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addItems(list: ArrayList<DiamondBillInfo>?, isClear: Boolean) {
        if (isClear) {
            items.clear()
            notifyDataSetChanged()
        }
        list?.takeIf { it.isNotEmpty() }?.let {
            items.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // The row type comes straight from the data, so month headers must be present as items in
        // the list itself.
        return items[position].itemType
    }
}
