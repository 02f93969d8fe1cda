/*
 * Shows a paged list of WhoSeeEntity rows, each with an avatar, nickname, time, online mark and
 * one of two buttons picked by accost. updatePage manages items and pageIndex: the first page
 * replaces the list, later pages append to it, and then the list redraws. The send button routes
 * straight to a chat through AppGlobals.routeParser. The accost button only reports to a
 * WhoSeeAdapterListener, which must be set with setAdapterClickListener first or the tap does
 * nothing.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.bean.WhoSeeEntity

class WhoSeeAdapter : RecyclerView.Adapter<WhoSeeAdapter.WhoSeeViewHolder>() {
    class WhoSeeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private val items = ArrayList<WhoSeeEntity>()
    /**
     * Stays null until setAdapterClickListener is called, and accost taps are dropped while it is
     * null.
     */
    private var listener: WhoSeeAdapterListener? = null
    var pageIndex = 1

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: WhoSeeViewHolder,
        position: Int
    ) {
        val whoSeeInfo = items[position]
        val itemView = holder.itemView
        // An accost of 0 turns on only send and 1 turns on only accost, so any other value leaves
        // both off.
        ViewUtils.setVisibility(itemView.findViewById<Button>(R.id.btnSend), whoSeeInfo.accost == 0)
        ViewUtils.setVisibility(itemView.findViewById<Button>(R.id.btnAccost), whoSeeInfo.accost == 1)
        ImageLoader.loadInto(itemView.findViewById<SimpleDraweeView>(R.id.sdHeadImg), whoSeeInfo.avatar)
        itemView.findViewById<TextView>(R.id.tvNickname).text = whoSeeInfo.nickname
        itemView.findViewById<TextView>(R.id.tvTime).text = whoSeeInfo.time
        // The online mark is on for any nonzero onlineStatus, not just 1.
        ViewUtils.setVisibility(
            itemView.findViewById<TextView>(R.id.tvOnlineStatus),
            (whoSeeInfo.onlineStatus != 0)
        )
        // Listeners are replaced on every bind and capture this row's whoSeeInfo, so recycled rows
        // act on their current entry.
        itemView.findViewById<Button>(R.id.btnSend)
            .setOnClickListener {
                val ctx = itemView.context
                val action = ActionEntity().apply {
                    id = ActionIds.chatId()
                    // the param is created through its declared constructor, which may be non-public
                    val constructor = SimpleChatEntity::class.java.getDeclaredConstructor()
                    // Lets newInstance call a non-public no-argument constructor, which without
                    // this throws IllegalAccessException.
                    constructor.isAccessible = true
                    val newParam = constructor.newInstance() as Any
                    param = newParam
                    (newParam as SimpleChatEntity).apply {
                        // Entry fields are copied as they are, with no empty-string fallback.
                        userId = whoSeeInfo.aid
                        title = whoSeeInfo.nickname
                        headImg = whoSeeInfo.avatar
                    }
                }
                // Routes only with a context, and routeParser must be non-null or the tap throws.
                if (ctx != null) {
                    AppGlobals.routeParser!!.parserRouteAction(ctx, action)
                }
            }
        itemView.findViewById<Button>(R.id.btnAccost)
            .setOnClickListener {
                // Passes the position and aid captured at bind time; the adapter leaves the row
                // unchanged, so any update is up to the listener.
                listener?.onAccost(position, whoSeeInfo.aid)
            }
    }

    /**
     * The inflated layout comes from skinHelper and must contain btnSend, btnAccost, sdHeadImg,
     * tvNickname, tvTime and tvOnlineStatus.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhoSeeViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(
                    AppGlobals.skinHelper.whoSeeLayout,
                    parent,
                    false
                )
        return WhoSeeViewHolder(view)
    }

    fun setAdapterClickListener(adapterClickListener: WhoSeeAdapterListener) {
        listener = adapterClickListener
    }

    /**
     * A pindex of 1 or below clears the list first and higher values append. For example, pindex 1
     * with 15 entries gives 15 rows, and pindex 2 with 15 more gives 30. A null list adds nothing,
     * and all rows are then redrawn.
     */
    fun updatePage(pageData: PageHead<WhoSeeEntity>) {
        if (pageData.pindex <= 1) {
            items.clear()
        }
        pageIndex = pageData.pindex
        pageData.list?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    /**
     * Receives accost taps, where uid is the tapped row's aid and position is the row index at
     * bind time.
     */
    interface WhoSeeAdapterListener {
        fun onAccost(position: Int, uid: String)
    }
}
