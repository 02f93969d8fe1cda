package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.avcall.beautyctrl.BeautyCacheManager
import com.tencent.beauty.config.BeautyCellEntity

/**
 * The options of one beauty panel page. A tap binds the option to the panel's slider; the option
 * stays marked when the panel takes it as the one being set.
 */
class BeautyOptionAdapter(
    private val dialog: BeautyManageDialog,
    private val isFilter: Boolean = false
) : RecyclerView.Adapter<BeautyOptionAdapter.Holder>() {

    private var items: List<BeautyCellEntity> = emptyList()
    private var selected = -1

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.beautyOptionIcon)
        val title: TextView = view.findViewById(R.id.beautyOptionTitle)
    }

    fun setData(list: List<BeautyCellEntity>) {
        items = list
        selected = if (isFilter) BeautyCacheManager.findLookupKeyIndex(list) else -1
        notifyDataSetChanged()
    }

    fun refresh() {
        items.forEach { BeautyCacheManager.fillCurValue(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_beauty_option, parent, false)
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.icon)
        holder.title.setText(item.title)
        holder.itemView.isSelected = position == selected
        holder.itemView.alpha = if (position == selected) 1f else 0.6f
        holder.itemView.setOnClickListener {
            val index = holder.adapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            if (dialog.bindEntity(items[index])) {
                selected = index
                notifyDataSetChanged()
            }
        }
    }
}
