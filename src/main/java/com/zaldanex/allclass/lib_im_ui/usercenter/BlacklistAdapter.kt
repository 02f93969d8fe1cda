/*
 * Lists blacklisted users, each with an avatar, nickname, an online badge and a remove button.
 * updatePage merges pages the same way as the album list: a pindex of 1 or less replaces the list,
 * and any later page appends. The remove button routes a blacklist-removal action. It carries the
 * user's uid as a string, blackType 2 and the row's position, and the adapter leaves its own list
 * unchanged.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.BlackUserEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.BlackListsEntity

class BlacklistAdapter : RecyclerView.Adapter<BlacklistAdapter.BlacklistViewHolder>() {

    /**
     * Private, and filled only through updatePage.
     */
    private var blacklist = mutableListOf<BlackListsEntity>()
    var currentPage = 1

    override fun onBindViewHolder(holder: BlacklistViewHolder, position: Int) {
        val data = blacklist[position]
        holder.itemView.run {
            ImageLoader.loadInto(findViewById<SimpleDraweeView>(R.id.iv_head), data.avatar)
            findViewById<TextView>(R.id.tv_name).text = data.nickname
            // The online badge shows for any onlineStatus other than 0.
            ViewUtils.setVisibility(findViewById<Button>(R.id.btn_online_status),data.onlineStatus != 0)
            findViewById<Button>(R.id.btn_remove).setOnClickListener {
                // Passes the position captured at this bind, together with the row's entity.
                removeBlacklistUser(this, data, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return blacklist.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlacklistViewHolder {
        return BlacklistViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_blacklist, parent, false))
    }

    /**
     * If pindex is 1 or less the old rows are dropped; otherwise the page's items are appended,
     * and a null list only updates currentPage.
     */
    fun updatePage(pageData: PageHead<BlackListsEntity>) {
        if (pageData.pindex <= 1) {
            blacklist.clear()
        }
        currentPage = pageData.pindex
        pageData.list?.let {
            blacklist.addAll(it)
        }
        notifyDataSetChanged()
    }

    private fun removeBlacklistUser(thisRun: View, blacklistInfo: BlackListsEntity, position: Int) {
        val context = thisRun.context
        val actionEntity = ActionEntity().apply {
            id = ActionIds.blacklistRemove()
            // Build the route parameter through its no-arg constructor, even if it is not public
            val clz = BlackUserEntity::class.java
            val declaredConstructor = clz.getDeclaredConstructor()
            declaredConstructor.isAccessible = true
            val blackUserEntity = declaredConstructor.newInstance() as Any
            param = blackUserEntity
            (blackUserEntity as BlackUserEntity).apply {
                // The numeric uid is sent as its string form.
                userAid = blacklistInfo.uid.toString()
                blackType = 2
                // this.position is the BlackUserEntity field; the right-hand side is the method's
                // position parameter.
                this.position = position
            }
        }
        context?.run {
            // The route parser is asserted non-null, so this throws if none was set.
            AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
        }
    }

    class BlacklistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
