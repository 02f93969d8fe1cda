/*
 * Shows a user's album photos in a RecyclerView and adds a lock icon on VIP-only photos when the
 * viewer is not VIP. Pages arrive through updatePage: a page index of 1 or less replaces the list,
 * and any later page is appended. Tapping a photo routes an image-preview action that carries
 * every loaded URL and the tapped index. Tapping the more icon opens an option dialog. Its delete
 * and set-background choices ask for confirmation first, and its VIP choice acts at once; all
 * three report through AlbumClickListener. The option dialogs run only when activity was supplied,
 * and they are shown on UserAlbumActivity's fragment manager.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AlbumEntity

class AlbumAdapter() : RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {

    /**
     * Read only by showPhotoOptions; while it is null, tapping the more icon does nothing.
     */
    var activity: Activity? = null
    var albumList = mutableListOf<AlbumEntity>()
    /**
     * Holds the pindex of the last page passed to updatePage.
     */
    var currentPage = 1
    private var clickListener: AlbumClickListener? = null
    /**
     * Compared with each photo's isVip to choose the lock icon; changing it does not rebind rows
     * by itself.
     */
    var isVipUser = false
    var editMode = false

    constructor(activity: Activity) : this() {
        this.activity = activity
    }

    fun setAdapterClickListener(adapterClickListener: AlbumClickListener) {
        clickListener = adapterClickListener
    }

    override fun getItemCount(): Int {
        return albumList.size
    }

    /**
     * Listeners are set again on every bind, so a recycled row acts on its current data and
     * position.
     */
    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val data = albumList[position]
        holder.itemView.run {

            // The lock shows only for isVip == 1 with a non-VIP viewer; for example, isVip 1 with
            // isVipUser true hides it.
            ViewUtils.setVisibility(findViewById<ImageView>(R.id.ivLock), data.isVip == 1 && !isVipUser)

            ImageLoader.loadInto(findViewById<SimpleDraweeView>(R.id.sdPhotoImg), data.photoUrl)
            findViewById<SimpleDraweeView>(R.id.sdPhotoImg).setOnClickListener {
                // The position is the index into albumList, which the preview's URL list follows
                // in the same order.
                showImagePreview(this, position)
            }
            findViewById<ImageView>(R.id.ivMore).setOnClickListener {
                showPhotoOptions(this, data)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        return AlbumViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_album, parent, false))
    }

    /**
     * For example, pindex 1 with 20 items leaves 20 rows, and a following pindex 2 with 20 items
     * makes 40; a null list still updates currentPage and refreshes.
     */
    fun updatePage(pageData: PageHead<AlbumEntity>) {
        if (pageData.pindex <= 1) {
            albumList.clear()
        }
        currentPage = pageData.pindex
        pageData.list?.let {
            albumList.addAll(it)
        }
        notifyDataSetChanged()
    }

    /**
     * Sends the preview through the global route parser, which is asserted non-null and throws if
     * it was never set.
     */
    private fun showImagePreview(thisRun: View, position: Int) {
        val context = thisRun.context
        val actionEntity = ActionEntity().apply {
            id = ActionIds.imagePreviewId()
            // Build the route parameter through its no-arg constructor, even if it is not public
            val clz = ImageShowIntent::class.java
            val declaredConstructor = clz.getDeclaredConstructor()
            declaredConstructor.isAccessible = true
            val imageShowIntent = declaredConstructor.newInstance() as Any
            param = imageShowIntent
            (imageShowIntent as ImageShowIntent).apply {
                imagePosition = position
                // Built from all loaded items in list order, so imagePosition indexes it directly.
                imageList = arrayListOf<String>().apply {
                    albumList.forEach {
                        add(it.photoUrl)
                    }
                }
            }
        }
        context?.run {
            AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
        }
    }

    private fun showPhotoOptions(thisRun: View, item: AlbumEntity) {
        // The whole option menu is skipped when no activity was given.
        activity?.run {
            //加载删除照片数据
            val deletePhotoStr = thisRun.context.getString(R.string.albumfragment_delete)
            val deletePhotoEntiy = OptionSelectEntity(deletePhotoStr) {
                val dialog = CommonAlertDialog.Builder()
                    .withContent(thisRun.context.getString(R.string.albumfragment_delete_photo))
                    .withConfirmAction(AppGlobals.appContext.getString(com.zaldanex.allclass.lib_common.R.string.btn_sure)) {
                        // Only the photo id is reported; the adapter does not remove the item from
                        // albumList.
                        clickListener?.deletePhoto(item.photoId)
                    }
                    .withCancelAction(AppGlobals.appContext.getString(com.zaldanex.allclass.lib_common.R.string.btn_cancel)) {
                        true
                    }.build()
                dialog.show(
                    (activity as UserAlbumActivity).supportFragmentManager,
                    CommonAlertDialog::class.java.name
                )
            }
            //加载设置为背景
            val setBackgroundStr = thisRun.context.getString(R.string.albumfragment_setbg)
            val setBackGroundEntity = OptionSelectEntity(setBackgroundStr) {
                val dialog = CommonAlertDialog.Builder()
                    .withContent(thisRun.context.getString(R.string.albumfragment_setbg))
                    .withConfirmAction(AppGlobals.appContext.getString(com.zaldanex.allclass.lib_common.R.string.btn_sure)) {
                        // As with delete, only the id goes to the listener, and no row changes
                        // here.
                        clickListener?.setPhotoBackground(item.photoId)
                    }
                    .withCancelAction(AppGlobals.appContext.getString(com.zaldanex.allclass.lib_common.R.string.btn_cancel)) {
                        true
                    }.build()
                dialog.show(
                    (activity as UserAlbumActivity).supportFragmentManager,
                    CommonAlertDialog::class.java.name
                )
            }
            //加载照片VIP状态
            val setVipStr = thisRun.context.getString(R.string.albumfragment_only_vip)
            val setVipEntity = OptionSelectEntity(setVipStr) {
                // Requests the opposite state: isVip 0 becomes 1, and any other value becomes 0.
                clickListener?.updatePhotoVip(item.photoId, if (item.isVip == 0) 1 else 0)
            }
            // This order sets the order in which the options are listed in the dialog.
            val options = arrayListOf(deletePhotoEntiy, setBackGroundEntity, setVipEntity)
            val optionSelDialog =
                OptionSelectDialog.OptionSelectDialogBuilder().withOptionList(options).build()
            optionSelDialog.show(
                (activity as UserAlbumActivity).supportFragmentManager,
                OptionSelectDialog::class.java.name
            )
        }
    }

    /**
     * Implemented by the host to act on photo ids; nothing in this adapter changes albumList in
     * response.
     */
    interface AlbumClickListener {
        fun deletePhoto(photoId: String)
        fun setPhotoBackground(photoId: String)
        fun updatePhotoVip(photoId: String, vip: Int)
    }

    class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
