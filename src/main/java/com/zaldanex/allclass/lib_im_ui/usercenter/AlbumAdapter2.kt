/*
 * Shows a pageable list of album photos in a RecyclerView. addPage fills the shared albums list
 * and refreshes the whole list. onBindViewHolder reads that list by position to load each photo
 * and to show or hide its check label.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AlbumEntity

class AlbumAdapter2 : RecyclerView.Adapter<AlbumAdapter2.AlbumViewHolder>() {

    var albums = mutableListOf<AlbumEntity>()
    var pageIndex = 1

    override fun getItemCount(): Int = albums.size

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val data = albums[position]
        holder.itemView.apply {
            ImageLoader.loadInto(findViewById<SimpleDraweeView>(R.id.sdPhotoImg),data.photoUrl)
            ViewUtils.setVisibility(findViewById<TextView>(R.id.tvCheck),data.checkStatus == 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        return AlbumViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_edituser_photo,parent,false))
    }

    /**
     * A pindex of 1 or lower replaces the list and a higher one appends, so pindex 1 then 2 leaves
     * both pages in order. A null list adds nothing, but the method still records pindex and
     * refreshes.
     */
    fun addPage(pageData: PageHead<AlbumEntity>) {
        if (pageData.pindex <= 1) albums.clear()

        pageIndex = pageData.pindex

        pageData.list?.let {
            albums.addAll(it)
        }

        notifyDataSetChanged()
    }


    class AlbumViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    }
}
