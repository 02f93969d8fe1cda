/*
 * Shows a paged list of system notices in a RecyclerView, one row per SysNoticeBean. updatePage
 * fills the items list, replacing it on the first page and appending on later ones, then redraws.
 * onCreateViewHolder inflates the row layout chosen by AppGlobals.skinHelper, and onBindViewHolder
 * writes one notice into it. A tap on the avatar or the name opens a user page, and a tap on the
 * chat icon opens a chat; each tap builds an ActionEntity and hands it to AppGlobals.routeParser.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeBean

class SysNoticeAdapter : RecyclerView.Adapter<SysNoticeAdapter.SysNoticeViewHolder>() {
    class SysNoticeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Backing list in display order; only updatePage changes it, so getItemCount and
     * onBindViewHolder read the same data.
     */
    private val items = ArrayList<SysNoticeBean>()
    /**
     * Page number of the last page passed to updatePage, starting at 1; it is public, and nothing
     * in this adapter reads it.
     */
    var pageIndex = 1

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SysNoticeViewHolder, position: Int) {
        val sysNoticeInfo = items[position]
        val itemView = holder.itemView
        // Every field is written on each bind because views are recycled and would otherwise keep
        // another notice's values.
        itemView.findViewById<TextView>(R.id.tvTime)
            .text = sysNoticeInfo.sendTime
        itemView.findViewById<TextView>(R.id.tvName)
            .text = sysNoticeInfo.nickName
        itemView.findViewById<TextView>(R.id.tvContent)
            .text = sysNoticeInfo.content
        val headImg = itemView.findViewById<SimpleDraweeView>(R.id.ivHead)
        ImageLoader.loadInto(headImg, sysNoticeInfo.url)
        // Name visibility follows split == 1, so 0 or any other value turns it off.
        ViewUtils.setVisibility(
            itemView.findViewById<TextView>(R.id.tvName),
            sysNoticeInfo.split == 1
        )
        // A null, blank or "0" userId is treated as having no sender, so the avatar and chat icon
        // are both off; for example, userId "0" hides both, while "123" shows both.
        ViewUtils.setVisibility(
            itemView.findViewById<SimpleDraweeView>(R.id.ivHead),
            !(sysNoticeInfo.userId.isNullOrBlank() || sysNoticeInfo.userId == "0")
        )
        ViewUtils.setVisibility(
            itemView.findViewById<ImageView>(R.id.ivChat),
            !(sysNoticeInfo.userId.isNullOrBlank() || sysNoticeInfo.userId == "0")
        )
        // Listeners are set again on each bind and capture this bind's sysNoticeInfo, so a
        // recycled row acts on the notice it now shows.
        itemView.findViewById<SimpleDraweeView>(R.id.ivHead)
            .setOnClickListener {
                val ctx = itemView.context
                val action = ActionEntity().apply {
                    id = ActionIds.userPageId()
                    // the param is created through its declared constructor, which may be non-public
                    val constructor = UserEntity::class.java.getDeclaredConstructor()
                    // Without this, newInstance on a non-public constructor throws
                    // IllegalAccessException, and a class with no no-argument constructor fails
                    // earlier with NoSuchMethodException.
                    constructor.isAccessible = true
                    val newParam = constructor.newInstance() as Any
                    param = newParam
                    (newParam as UserEntity).apply {
                        // Null notice fields become empty strings in the user-page param.
                        userId = sysNoticeInfo.userId ?: ""
                        nickName = sysNoticeInfo.nickName ?: ""
                        this.headImg = sysNoticeInfo.url ?: ""
                    }
                }
                // Routing happens only with a context, and routeParser is force-unwrapped, so it
                // must be set before any tap or the click throws.
                if (ctx != null) {
                    AppGlobals.routeParser!!.parserRouteAction(ctx, action)
                }
            }
        // Builds the same user-page action as the avatar tap, so the name and the avatar lead to
        // the same page.
        itemView.findViewById<TextView>(R.id.tvName)
            .setOnClickListener {
                val ctx = itemView.context
                val action = ActionEntity().apply {
                    id = ActionIds.userPageId()
                    val constructor = UserEntity::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val newParam = constructor.newInstance() as Any
                    param = newParam
                    (newParam as UserEntity).apply {
                        userId = sysNoticeInfo.userId ?: ""
                        nickName = sysNoticeInfo.nickName ?: ""
                        this.headImg = sysNoticeInfo.url ?: ""
                    }
                }
                if (ctx != null) {
                    AppGlobals.routeParser!!.parserRouteAction(ctx, action)
                }
            }
        itemView.findViewById<ImageView>(R.id.ivChat)
            .setOnClickListener {
                val ctx = itemView.context
                val action = ActionEntity().apply {
                    // The chat param uses nickName as its title, and unlike the user-page param,
                    // headImg takes url unchanged, null included.
                    id = ActionIds.chatId()
                    val constructor = SimpleChatEntity::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val newParam = constructor.newInstance() as Any
                    param = newParam
                    (newParam as SimpleChatEntity).apply {
                        userId = sysNoticeInfo.userId ?: ""
                        title = sysNoticeInfo.nickName ?: ""
                        this.headImg = sysNoticeInfo.url
                    }
                }
                if (ctx != null) {
                    AppGlobals.routeParser!!.parserRouteAction(ctx, action)
                }
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SysNoticeViewHolder {
        // Because the layout comes from skinHelper, whatever it returns must contain tvTime,
        // tvName, tvContent, ivHead and ivChat for binding to work.
        val view =
            LayoutInflater.from(parent.context)
                .inflate(
                    AppGlobals.skinHelper.sysNoticeLayout,
                    parent,
                    false
                )
        return SysNoticeViewHolder(view)
    }

    /**
     * A pindex of 1 or below replaces the list and higher values append. For example, pindex 1
     * with 20 notices leaves 20 rows, then pindex 2 with 20 more leaves 40. A null list still
     * clears on the first page and still sets pageIndex.
     */
    fun updatePage(pageData: PageHead<SysNoticeBean>) {
        if (pageData.pindex <= 1) {
            items.clear()
        }
        pageIndex = pageData.pindex
        pageData.list?.let {
            items.addAll(it)
        }
        // Every row is redrawn because neither appends nor replacements are reported by position.
        notifyDataSetChanged()
    }
}
