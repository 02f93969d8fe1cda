/*
 * Shows a paged list of photo greetings, loading each image into its cell and labelling items
 * whose greetStatus is 0 with the greet_check text. updatePageData replaces the list when the page
 * index is 1 or lower and appends otherwise, then redraws every row. Tapping an item's more icon
 * opens a confirmation dialog, and the greet id reaches the delete listener only when the user
 * confirms. The adapter never removes the item itself, and the dialog needs activity to be a
 * ConfigGreetActivity.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.configgreet

import android.app.Activity
import android.view.Gravity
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
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.ConfigGreetActivity

class PhotoGreetAdapter() : RecyclerView.Adapter<PhotoGreetAdapter.PhotoViewHolder>() {

    interface PhotoGreetDeleteListener {
        fun onGreetDeleted(greetId: String)
    }

    /**
     * Backing list for every row. Code that changes it directly must call a notify method itself.
     */
    var entities: MutableList<ConfigGreetEntity> = ArrayList()
    var clickListener: PhotoGreetDeleteListener? = null
    /**
     * Holds the last page index given to updatePageData. It starts at 1.
     */
    var pageIndex = 1
    /**
     * Must be a ConfigGreetActivity by the time a delete dialog opens, because showDeleteDialog
     * casts it and fails on null or any other Activity.
     */
    var activity: Activity? = null

    constructor(activity: Activity) : this() {
        this.activity = activity
    }

    fun setAdapterClickListener(adapterClickListener: PhotoGreetDeleteListener) {
        clickListener = adapterClickListener
    }

    /**
     * 展示删除照片提示dialog
     */
    private fun showDeleteDialog(itemView: View, entity: ConfigGreetEntity, view: View) {
        // Cancel only closes the dialog. Confirm passes the id to clickListener and does nothing
        // if no listener is set.
        val dialog = CommonAlertDialog.Builder()
                .withContent(itemView.context.getString(R.string.greet_delete_photo))
                .withGravity(Gravity.CENTER)
                .withCancelAction(AppGlobals.appContext.getString(com.zaldanex.allclass.lib_common.R.string.btn_cancel), { return@withCancelAction true })
                .withConfirmAction(AppGlobals.appContext.getString(com.zaldanex.allclass.lib_common.R.string.btn_sure), { clickListener?.onGreetDeleted(entity.greetId) })
                .build()
        dialog.show((activity as ConfigGreetActivity).supportFragmentManager, CommonAlertDialog::class.java.name)
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val entity: ConfigGreetEntity = entities[position]
        val itemView = holder.itemView
        val sdPhoto = itemView.findViewById<SimpleDraweeView>(R.id.sdPhotoImg)
        ImageLoader.loadInto(sdPhoto, entity.greetContent)
        val tvCheck = itemView.findViewById<TextView>(R.id.tvCheck)
        // Any status other than 0 sets empty text, which also clears a label left on a recycled
        // view.
        tvCheck.text = if (entity.greetStatus == 0) itemView.context.getString(R.string.greet_check) else ""

        // Rebinding replaces the listener, so the click always refers to the entity now shown in
        // this cell.
        itemView.findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            showDeleteDialog(itemView, entity, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_itemview_greetphoto, parent, false)
        return PhotoViewHolder(view)
    }

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    /**
     * 更新分页数据
     * @param pageData PageHead<ConfigGreetEntity>
     */
    fun updatePageData(pageData: PageHead<ConfigGreetEntity>) {
        // For example, with 3 entities, page 2 holding 5 items gives 8 rows, while page 1 holding
        // 5 items gives 5 rows.
        if (pageData.pindex <= 1) {
            //刷新，清空
            entities.clear()
        }
        pageIndex = pageData.pindex
        if (pageData.list != null) {
            entities.addAll(pageData.list!!)
        }
        // Redraws all rows, because the change can be a full replacement or an append.
        notifyDataSetChanged()
    }
}
