/*
 * Binds the gift cells of GiftListDialog and keeps a single selection. Tapping a cell stores its
 * gift in the dialog's selectedGift and records its position. A full rebind then paints the
 * selected background on that cell and the normal one on every other cell. setGifts swaps in a new
 * list and resets both the position and selectedGift.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity

class GiftListAdapter(var dialog: GiftListDialog) : RecyclerView.Adapter<GiftListAdapter.GiftCellViewHolder>() {
    private val gifts = mutableListOf<GiftCellEntity>()
    /**
     * -1 matches no adapter position, so no cell is highlighted.
     */
    private var selectedPosition = -1 // 用于记录选中的礼物位置

    class GiftCellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftCellViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gift_cell, parent, false)
        return GiftCellViewHolder(view)
    }

    /**
     * The click listener captures position. Each selection calls notifyDataSetChanged, and that
     * rebinds every cell, so the captured positions stay current.
     */
    override fun onBindViewHolder(holder: GiftCellViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val gift = gifts[position]

        with(holder.itemView) {
            ImageLoader.loadInto(findViewById<SimpleDraweeView>(R.id.giftIcon), gift.giftPicture)
            findViewById<TextView>(R.id.giftName).text = gift.giftName
            findViewById<TextView>(R.id.giftPrice).text = gift.giftPrice.toString()
            findViewById<TextView>(R.id.giftLuck).apply {
                // The luck label is visible only when giftLuckType is 2.
                ViewUtils.setVisibility(this, gift.giftLuckType == 2)
            }

            // 设置点击事件
            findViewById<ConstraintLayout>(R.id.gift_rootview).setOnClickListener {
                dialog.selectedGift = gift


                // 记录选中的位置
                selectedPosition = position
                // A full refresh is needed so the previously selected cell is rebound with the
                // normal background, not only the newly tapped one.
                notifyDataSetChanged() // 刷新数据
            }

            // 根据是否选中来设置背景
            updateItemBackground(holder,selectedPosition == position)
        }
    }

    // 根据选中状态设置背景
    private fun updateItemBackground(holder: GiftCellViewHolder?, isSelected: Boolean) {
        // The background is set on every bind because views are recycled; a reused cell would
        // otherwise keep its old selected background.
        holder?.itemView?.findViewById<ConstraintLayout>(R.id.gift_rootview)?.setBackgroundResource(
            if (isSelected) R.drawable.bg_gift_cell_selected else R.drawable.bg_gift_cell_normal
        )
    }

    override fun getItemCount(): Int {
        return gifts.size
    }

    /**
     * The list is replaced wholesale and the selection is cleared, so no cell stays highlighted
     * and no gift of the earlier list is sent after a reload.
     */
    fun setGifts(newGifts: List<GiftCellEntity>) {
        selectedPosition = -1
        dialog.selectedGift = null
        gifts.clear()
        gifts.addAll(newGifts)
        notifyDataSetChanged()
    }
}
