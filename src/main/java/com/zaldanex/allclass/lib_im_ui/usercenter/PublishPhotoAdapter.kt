/*
 * Shows the photos chosen for a post, each with a delete button. Entries are stored as path
 * strings and joined to a fixed URL prefix when they are loaded. addPage fills the list one page
 * at a time. Pressing delete removes the entry, tells the registered listener which position was
 * removed, and refreshes every row.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R

class PublishPhotoAdapter : RecyclerView.Adapter<PublishPhotoAdapter.PhotoViewHolder>() {

    private val photos = mutableListOf<String>()

    var pageIndex = 1
    private var deleteListener: OnDeleteItemClickListener? = null


    override fun getItemCount(): Int = photos.size
    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        holder.itemView.apply {
            val data = photos[position]
            ImageLoader.loadInto(findViewById<SimpleDraweeView>(R.id.ivPhoto),"http://images.example/"+data)
            // position is captured when the row is bound. Because deleteItem's full refresh
            // rebinds every row, each button gets its new position after a removal.
            findViewById<Button>(R.id.btnDelete).setOnClickListener {view: View ->
                deleteItem(position,view)
            }
        }
    }

    /**
     * The listener is called after the entry is removed. With no listener set, the removal and
     * refresh still happen.
     */
    private fun deleteItem(position: Int, view: View) {
        photos.removeAt(position)
        deleteListener?.onItemDelete(position)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        return PhotoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_publishdynamic,parent,false))
    }

    fun setOnDeleteItemClickListener(listener: OnDeleteItemClickListener) {
        deleteListener = listener
    }

    /**
     * A pindex of 1 or lower replaces the photos and a higher one appends. A null list only
     * updates pageIndex and refreshes.
     */
    fun addPage(pageData: PageHead<String>) {
        if (pageData.pindex <= 1) photos.clear()

        pageIndex = pageData.pindex

        pageData.list?.let {
            photos.addAll(it)
        }

        notifyDataSetChanged()
    }


    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    interface OnDeleteItemClickListener {
        fun onItemDelete(position: Int)
    }
}
