/*
 * Shows a paged list of text greetings, each prefixed with its row number and labelled with
 * greet_check when greetStatus is 0. updatePageData clears the list on page index 1 or lower and
 * appends later pages before redrawing. Tapping a row's delete button sends the greet id straight
 * to the registered listener with no confirmation step. The adapter does not remove the row
 * itself.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.configgreet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity

/**
 * @see com.zaldanex.allclass.lib_im_ui.R.layout.layout_itemview_greettext 文字招呼界面的item
 */
class TextGreetAdapter : RecyclerView.Adapter<TextGreetAdapter.TextViewHolder>() {

    interface TextGreetDeleteListener {
        fun onGreetDeleted(greetId: String)
    }

    /**
     * Backing list. Direct edits need a notify call to show up.
     */
    var entities: MutableList<ConfigGreetEntity> = ArrayList()
    private var clickListener: TextGreetDeleteListener? = null
    /**
     * Last page index passed to updatePageData, starting at 1.
     */
    var pageIndex = 1

    fun setAdapterClickListener(adapterClickListener: TextGreetDeleteListener) {
        clickListener = adapterClickListener
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        val entity: ConfigGreetEntity = entities[position]
        val itemView = holder.itemView
        val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
        // Numbering comes from the adapter position, so position 0 shows "1." before the content.
        // The numbers only change when rows are rebound.
        tvContent.text = "${position + 1}." + entity.greetContent
        val tvCheck = itemView.findViewById<TextView>(R.id.tvCheck)
        // Empty text for other statuses also resets labels on recycled rows.
        tvCheck.text = if (entity.greetStatus == 0) itemView.context.getString(R.string.greet_check) else ""

        itemView.findViewById<Button>(R.id.btnDelete).setOnClickListener {
            showDeleteDialog(entity, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_itemview_greettext, parent, false)
        return TextViewHolder(view)
    }

    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    /**
     * Despite its name, it shows no dialog and forwards the id at once. Nothing happens if no
     * listener has been set.
     */
    private fun showDeleteDialog(entity: ConfigGreetEntity, it: View) {
        clickListener?.onGreetDeleted(entity.greetId)
    }

    /**
     * 更新分页数据
     * @param pageData PageHead<ConfigGreetEntity>
     */
    fun updatePageData(pageData: PageHead<ConfigGreetEntity>) {
        // Page index 1 or lower counts as a refresh and drops old rows. Later pages are added
        // after them.
        if (pageData.pindex <= 1) {
            //刷新，清空
            entities.clear()
        }
        pageIndex = pageData.pindex
        if (pageData.list != null) {
            entities.addAll(pageData.list!!)
        }
        notifyDataSetChanged()
    }
}
