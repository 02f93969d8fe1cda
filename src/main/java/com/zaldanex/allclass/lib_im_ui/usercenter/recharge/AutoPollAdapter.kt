/*
 * Feeds a horizontally auto-scrolling strip of text rows. setData copies the strings in, and
 * onBindViewHolder maps each of the endless adapter positions back onto that list, so the same
 * rows repeat in a cycle.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.recharge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R

class AutoPollAdapter : RecyclerView.Adapter<AutoPollAdapter.AutoPollViewHolder>() {

    private var items: ArrayList<String> = ArrayList()

    class AutoPollViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setData(pageData: PageHead<String>) {
        // A null list keeps the previous items, but the view is still told to refresh.
        pageData.list?.let { list ->
            items.clear()
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    // Effectively endless, so the items repeat while the list keeps scrolling
    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AutoPollViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_itemview_autopoll, parent, false)
        return AutoPollViewHolder(view)
    }

    override fun onBindViewHolder(holder: AutoPollViewHolder, position: Int) {
        if (items.size == 0) return
        // Wraps the huge position into range. For example, position 7 with 3 items shows item 1.
        val index = position % items.size
        val item = items[index]
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = item
    }
}
