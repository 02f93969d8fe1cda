/*
 * Renders one video cell on a user page, registered through RvItem with id 7 and span 3, with the
 * video URL taken from the entity's imageUrl. setView sets up the player only for a non-empty URL,
 * then shows the lock text and the ivLock and ivFake overlays only when imageAuth is 1. The ivFake
 * click routes an unlock action. setVideoUrl tags the thumbnail view with the URL, so the
 * asynchronous thumbnail callback can tell whether the view still belongs to the same video before
 * drawing into it.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.PickerHelper
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.UserpagePhotoEntity
import com.zaldanex.allclass.lib_utils.DensityUtils

/**
 * 个人主页视频item
 */
@RvItem(id = 7, spanCount = 3)
class BlockUserpageVideoItemView : BaseRvItemView {

    constructor(context: Context, fm: FragmentManager, parent: ViewGroup) : super(context, fm, parent)

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_userpage_video
    }

    override fun initView(context: Context?, view: View?) {
    }

    override fun setView() {
        val data = getData()
        if (data != null && data is UserpagePhotoEntity) {
            // A null or empty URL skips player setup and leaves the player as an earlier bind left
            // it.
            if (!data.imageUrl.isNullOrEmpty()) {
                setVideoUrl(data.imageUrl)
            }

            // Only imageAuth 1 shows the lock views, and the vip value is not read, so imageAuth 2
            // hides them here although the photo cell would lock it.
            getView()?.findViewById<ImageView>(R.id.ivLock)
                ?.let { ViewUtils.setVisibility(it, data.imageAuth == 1) }
            getView()?.findViewById<TextView>(R.id.tvLock)
                ?.let { ViewUtils.setVisibility(it, data.imageAuth == 1) }
            getView()?.findViewById<ImageView>(R.id.ivFake)
                ?.let { ViewUtils.setVisibility(it, data.imageAuth == 1) }
            // The listener is attached whatever the visibility, and it routes the same unlock
            // action as the photo cell.
            getView()?.findViewById<ImageView>(R.id.ivFake)?.setOnClickListener {
                val actionEntity = ActionEntity().apply {
                    this.id = ActionIds.unlockMediaId()
                    this.param = data.imageUrl
                }
                context?.let { ctx ->
                    AppGlobals.routeParser!!.parserRouteAction(
                        ctx,
                        actionEntity
                    )
                }
            }
        }
    }

    private fun setVideoUrl(url: String) {
        getView()?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.apply {
            // The tag has to be set before the thumbnail load starts, since the callback compares
            // against it.
            thumbImageView.tag = url
            setUp(url, 0)
            // Replacing the start button's click makes playback open fullscreen for this URL
            // rather than use the player's own start handling.
            startButton.setOnClickListener {
                JZVideoPlayer.startFullscreen(
                    context, JZVideoPlayerStandard::class.java,
                    url, ""
                )
            }
        }
        PickerHelper.loadVideoThumbnail(
            url, getView()?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.thumbImageView!!
        ) {
            // A reused cell may have been retagged by a later bind before this load finished; for
            // example, if a cell is tagged with URL A, then rebound to B, and A's bitmap arrives,
            // the tag no longer matches and the bitmap is dropped.
            if (it.image?.tag.toString() == it.url) {
                it.image?.setImageBitmap(it.bitmap)
            }
        }
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // Spacing matches the photo cell so that mixed grids line up.
        val space = DensityUtils.dpToPx(context, 10f)
        outRect.left = space
        outRect.right = space
        outRect.top = space / 2
        outRect.bottom = space / 2
        return true
    }

}
