/*
 * Shows activity banners in a RecyclerView, one card per banner with cover image, release time and
 * description. When a banner's isJump flag is 1, the card shows a divider and a detail label, and
 * a tap routes to a web page for the banner's URL. appendBanners is the only way data enters: a
 * page index of 1 or below replaces the list, a higher one appends, and the whole list is redrawn.
 * pageIndex keeps the last applied page index for callers.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerEntity

class ActivityBannerAdapter() : RecyclerView.Adapter<ActivityBannerAdapter.ViewHolder>() {

    /**
     * Backing list for getItemCount and onBindViewHolder; only appendBanners changes it.
     */
    private val banners: MutableList<ActivityBannerEntity> = ArrayList()
    /**
     * Last page index applied by appendBanners; it is 1 before any page arrives.
     */
    var pageIndex = 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val banner = banners[position]
        holder.itemView.run {
            ImageLoader.loadInto(
                findViewById<SimpleDraweeView>(R.id.ivPhoto),
                banner.cover
            )

            findViewById<TextView>(R.id.tvTime).text = banner.releaseTime
            findViewById<TextView>(R.id.tvTitle).text = banner.desc

            // The divider and the detail label show only when isJump is exactly 1; any other value
            // hides them, which matches the check in the click handler.
            ViewUtils.setVisibility(findViewById(R.id.viewLine), banner.isJump == 1)
            ViewUtils.setVisibility(findViewById<TextView>(R.id.tvDetail), banner.isJump == 1)
            // A fresh listener is set on every bind, so a recycled row acts on the banner at its
            // current position, not the one it showed before.
            setOnClickListener {
                if (banner.isJump == 1) {
                    val context = context
                    val actionEntity = ActionEntity()
                    // The action id picks the web page route, and the WebIntent param set below
                    // carries the URL.
                    actionEntity.id = ActionIds.webActivityId()
                    // the web page parameter is built through its declared no-arg constructor
                    val clz = WebIntent::class.java
                    val declaredConstructor = clz.getDeclaredConstructor()
                    declaredConstructor.isAccessible = true
                    val param: Any = declaredConstructor.newInstance()
                    actionEntity.param = param
                    (param as WebIntent).url = banner.webUrl
                    if (context != null) {
                        AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return banners.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_itemview_activitycenter, parent, false)
        )
    }

    fun appendBanners(pageHead: PageHead<ActivityBannerEntity>) {
        // Example: pindex 1 or 0 clears the list and then adds, while pindex 2 appends after the
        // rows already shown.
        if (pageHead.pindex <= 1) {
            banners.clear()
        }
        pageIndex = pageHead.pindex
        if (pageHead.list != null) {
            banners.addAll(pageHead.list ?: emptyList())
        }
        // A full refresh is used because both a reset and an append come through here.
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
