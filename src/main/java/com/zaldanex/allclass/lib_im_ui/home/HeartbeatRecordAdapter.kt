/*
 * Drives a RecyclerView list of heartbeat match records, one row per HeartbeatRecordLog. Rows are
 * fed page by page through setPageData, which replaces the list on the first page and appends on
 * later ones. Each bound row wires three click targets. The video area greets the user through
 * IMCoreModule. The avatar and the row itself each build an ActionEntity and hand it to the shared
 * AppGlobals.routeParser, which must be set before any click or the `!!` throws.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_baseimage.loadInto
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatRecordLog
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import kotlinx.android.synthetic.main.layout_itemview_heartbeatrecords.view.*
import java.util.ArrayList

class HeartbeatRecordAdapter : RecyclerView.Adapter<HeartbeatRecordAdapter.HeartbeatViewHolder>() {
    private val records: MutableList<HeartbeatRecordLog> = ArrayList()
    /**
     * Last page number passed to setPageData; starts at 1 and is overwritten on every call.
     */
    var pageIndex = 1
    override fun getItemCount(): Int {
        return records.size
    }

    override fun onBindViewHolder(holder: HeartbeatViewHolder, position: Int) {
        val matchingRecordsInfo = records[position]
        val contentView = holder.itemView
        contentView.sdHeadImg.loadInto(matchingRecordsInfo.userAvatar)
        contentView.tvNickname.text = matchingRecordsInfo.userNickname
        contentView.tvTime.text = matchingRecordsInfo.matchingTime
        // The online badge is shown only when isOnline is exactly 1; any other value hides it.
        contentView.tvOnlineStatus.setVisibility(matchingRecordsInfo.isOnline == 1)

        // Each listener captures this position's record at bind time, so a recycled holder gets
        // fresh listeners on every bind.
        contentView.flVideo.setOnClickListener {view:View-> openChat(matchingRecordsInfo, view)}
        contentView.sdHeadImg.setOnClickListener {view:View-> routeUserAction(contentView, matchingRecordsInfo, view)}
        contentView.setOnClickListener {view:View-> routeChatAction(contentView, matchingRecordsInfo, view)}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeartbeatViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_itemview_heartbeatrecords, parent, false)
        return HeartbeatViewHolder(itemView)
    }

    private fun openChat(matchingRecordsInfo: HeartbeatRecordLog, view: View) {
        // The UserEntity is built from the record's id, nickname and avatar, and passed with the
        // flag false.
        IMCoreModule.instance.greetUser(UserEntity().apply {
            userId = matchingRecordsInfo.userId;
            nickName = matchingRecordsInfo.userNickname;
            headImg = matchingRecordsInfo.userAvatar;
        }, false);
    }

    private fun routeUserAction(contentView: View, matchingRecordsInfo: HeartbeatRecordLog, view: View) {
        val context = contentView.context
        val id = ActionIds.userPageId()
        val entity = ActionEntity()
        entity.id = id
        // The instance is created through its no-arg constructor made accessible by reflection. It
        // is attached to entity before its fields are filled; this works because the same object
        // is referenced.
        val param = UserEntity::class.java.getDeclaredConstructor().apply {
            this.isAccessible = true
        }.newInstance()
        entity.param = param
        param.apply {
            this.userId = matchingRecordsInfo.userId
            this.nickName = matchingRecordsInfo.userNickname
            this.headImg = matchingRecordsInfo.userAvatar
        }
        context?.run {
            AppGlobals.routeParser!!.parserRouteAction(this, entity)
        }
    }

    private fun routeChatAction(contentView: View, matchingRecordsInfo: HeartbeatRecordLog, view: View) {
        val context = contentView.context
        val id = ActionIds.chatId()
        val entity = ActionEntity()
        entity.id = id
        val param = SimpleChatEntity::class.java.getDeclaredConstructor().apply {
            this.isAccessible = true
        }.newInstance()
        entity.param = param
        param.apply {
            this.userId = matchingRecordsInfo.userId
            this.title = matchingRecordsInfo.userNickname
            this.headImg = matchingRecordsInfo.userAvatar
        }
        context?.run {
            AppGlobals.routeParser!!.parserRouteAction(this, entity)
        }
    }

    class HeartbeatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
    /**
     * A pindex of 1 or less (including 0) clears the old rows first. For example, page 1 with 20
     * items shows just those 20, and page 2 with 20 more leaves 40 rows. A null list changes
     * nothing, but the adapter is still notified.
     */
    fun setPageData(pageData: PageHead<HeartbeatRecordLog>) {
        if (pageData.pindex <= 1) {
            records.clear()
        }
        pageIndex = pageData.pindex
        pageData.list?.run {
            records.addAll(this)
        }
        notifyDataSetChanged()
    }
}
