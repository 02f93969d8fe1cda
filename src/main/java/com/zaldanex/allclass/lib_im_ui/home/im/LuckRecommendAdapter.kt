/*
 * Lists recommendation groups in a RecyclerView; each row shows a time, a flow of nickname tags
 * built from its maleList, and an accost button. A member with non-zero status counts as selected:
 * its tag gets the muted style, and when every member is selected the button turns grey and loses
 * its click handler. Otherwise a button tap collects the userIds of status-0 members, passes them
 * to the registered AccostClickListener and routes the accost-all action. A tag tap routes a
 * SimpleChatEntity built from the matching member, and updateData replaces the list on the first
 * page and appends on later ones.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.LuckRecommendEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class LuckRecommendAdapter: RecyclerView.Adapter<LuckRecommendAdapter.LuckRecommendViewHolder>() {
    private val luckRecommendList = mutableListOf<LuckRecommendEntity>()
    /**
     * Optional; when unset, a button tap still routes the accost action but reports the ids to no
     * one.
     */
    private var listener: AccostClickListener? = null

    private var pageIndex = 1

    fun setPageIndex(index: Int) {
        pageIndex = index
    }

    fun getPageIndex(): Int {
        return pageIndex
    }

    override fun getItemCount(): Int = luckRecommendList.size

    override fun onBindViewHolder(holder: LuckRecommendViewHolder, position: Int) {
        val luckRecommendEntity = luckRecommendList[position]
        // Per-bind buffers; tagList and selectedIndexes follow maleList order, so tag position N
        // is member N.
        val userIdList = mutableListOf<String>()
        val tagList = mutableListOf<String>()
        val selectedIndexes = mutableSetOf<Int>()
        holder.itemView.apply {
            findViewById<TextView>(R.id.tv_time)?.text = luckRecommendEntity.time
            luckRecommendEntity.maleList?.apply {
                indices.forEach {
                    tagList.add(get(it).nickname)
                    if (get(it).status != 0) {
                        selectedIndexes.add(it)
                    }
                }
            }
            // A null maleList never equals an Int size and takes the active branch, while an empty
            // one matches 0 and greys the button. For statuses [1,0,1], selectedIndexes is {0,2},
            // whose size 2 differs from 3, so the button stays active.
            if (selectedIndexes.size == luckRecommendEntity.maleList?.size) {
                findViewById<Button>(R.id.btn_accost).background = ContextCompat.getDrawable(context, R.drawable.btn_grey_shape)
                findViewById<Button>(R.id.btn_accost).text = context.getString(R.string.luckrecommend_accost)
                findViewById<Button>(R.id.btn_accost).setOnClickListener(null)
            } else {
                findViewById<Button>(R.id.btn_accost).background = ContextCompat.getDrawable(context, R.drawable.bg_round_d637ff)
                findViewById<Button>(R.id.btn_accost).text = context.getString(R.string.luckrecommend_key_accost)
                findViewById<Button>(R.id.btn_accost).setOnClickListener {
                    // Cleared first so repeated taps do not pile up ids; the same list instance
                    // goes to the listener each time, so its contents change on the next tap.
                    userIdList.clear()
                    // Reads the item at the holder's current position at click time. A null
                    // maleList adds no ids.
                    luckRecommendList[holder.adapterPosition].maleList?.forEach { entity ->
                        if (entity.status == 0) {
                            userIdList.add(entity.userId)
                        }
                    }
                    listener?.onAccost(userIdList)
                    val actionEntity = ActionEntity().apply {
                        id = ActionIds.getAccostAllActionId()
                    }
                    context?.let { AppGlobals.routeParser!!.parserRouteAction(it, actionEntity) }
                }
            }
            val adapter = LuckRecommendTagAdapter(this, selectedIndexes, tagList)
            // The tag position indexes maleList directly, relying on tagList having been built in
            // the same order.
            findViewById<TagFlowLayout>(R.id.flowlayout).setOnTagClickListener { _, position, _ ->
                val actionEntity = ActionEntity().apply {
                    id = ActionIds.getTagClickActionId()
                    // The param is created through its declared constructor, which may be non-public
                    param = SimpleChatEntity::class.java.getDeclaredConstructor().run {
                        isAccessible = true
                        newInstance()
                    }.apply {
                        // A null or empty maleList leaves the param's fields unset. This handler
                        // uses the entity captured at bind time, unlike the accost handler, which
                        // rereads by position.
                        luckRecommendEntity.maleList?.takeIf { it.isNotEmpty() }?.get(position)?.let {
                            userId = it.userId
                            title = it.nickname
                            headImg = it.avatar
                        }
                    }
                }
                context?.let { AppGlobals.routeParser!!.parserRouteAction(it, actionEntity) }
                true
            }
            // Marks the tags of status non-zero members as selected before the adapter is
            // attached.
            adapter.setSelectedList(selectedIndexes)
            findViewById<TagFlowLayout>(R.id.flowlayout).adapter = adapter
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LuckRecommendViewHolder =
        LuckRecommendViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_luckrecommend, parent, false))

    class LuckRecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setAdapterClickListener(adapterClickListener: AccostClickListener) {
        listener = adapterClickListener
    }

    interface AccostClickListener {
        fun onAccost(list: MutableList<String>)
    }

    fun updateData(pageData: PageHead<LuckRecommendEntity>) {
        if (pageData.pindex <= 1) {
            luckRecommendList.clear()
        }
        pageIndex = pageData.pindex
        pageData.list?.let {
            luckRecommendList.addAll(it)
        }
        notifyDataSetChanged()
    }

    class LuckRecommendTagAdapter(private val rootView: View, private val selectedIndexes: Set<Int>, data: List<String>) : TagAdapter<String>(data) {

        override fun getView(parent: FlowLayout?, position: Int, item: String?): View {
            // Inflated with the row's flow layout as parent for its layout params, but not
            // attached to it here.
            val tvTag = LayoutInflater.from(parent?.context).inflate(R.layout.layout_itemview_tag_luckrecommend, rootView.findViewById<TagFlowLayout>(R.id.flowlayout), false) as TextView
            tvTag.text = item
            // Selected members get the normal background with color_8E8E8E text; all others get
            // the check background with color_FF3991 text.
            tvTag.background =
                    ContextCompat.getDrawable(tvTag.context, if (selectedIndexes.contains(position)) R.drawable.bg_luckrecommend_tag_normal else R.drawable.bg_luckrecommend_tag_check)
            tvTag.setTextColor(
                    ContextCompat.getColor(tvTag.context, if (selectedIndexes.contains(position)) R.color.color_8E8E8E else R.color.color_FF3991)
            )
            return tvTag
        }
    }
}
