/*
 * Binds one MixMomentEntity to a video card in a RecyclerView: cover image, online badge, like
 * count and like icon, with spacing set around the card. setView reads everything from the entity
 * on each call, so likeMoment changes the entity and then calls setView again to redraw. Cover
 * taps go to the item's MomentListener, if its callback is one, together with the adapter
 * position. Thumb taps toggle the like locally and post a UIThumbLikeEvent on RxBus.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.DisplayOptions
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.beans.event.UIThumbLikeEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.home.MomentListener
import com.zaldanex.allclass.lib_utils.DensityUtils

@RvItem(id = 4, spanCount = 2)
class BlockVideoItemView : BaseRvItemView {

    constructor(context: Context, fm: FragmentManager, parent: ViewGroup) : super(context, fm, parent)

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // The card gets 10dp on each side and half that above and below. If 10dp is 30px, the
        // offsets are 30/15/30/15; an odd value such as 25 makes top and bottom 12.
        val spaceWidth = DensityUtils.dpToPx(context, 10f)
        outRect.left = spaceWidth
        outRect.right = spaceWidth
        outRect.top = spaceWidth / 2
        outRect.bottom = outRect.top
        return true
    }

    override fun attachLayoutId(): Int = R.layout.layout_itemview_video

    override fun initView(context: Context?, view: View?) {
    }

    override fun setView() {
        // Any other data type, or null, leaves the card unchanged, and without a root view nothing
        // is bound.
        val data = data as? MixMomentEntity ?: return
        view?.let { rootView ->
            val displayOptions: DisplayOptions? = if (data.needVip == 1) {
                DisplayOptions.Builder().setOverrideWidth(30).build()
            } else null

            ImageLoader.displayWithOptions(
                rootView.findViewById<SimpleDraweeView>(R.id.video_cover),
                data.videoCover,
                displayOptions
            )
            rootView.findViewById<TextView>(R.id.user_online).setVisibility(data.isOnline > 0)
            rootView.findViewById<TextView>(R.id.moment_thumbsup_num)?.let { v ->
                v.text = data.likeNum.toString()
            }
            rootView.findViewById<ImageView>(R.id.moment_thumbsup_image)?.let { v ->
                v.setImageResource(if (data.isLike > 0) R.drawable.ic_moment_thumb_like else R.drawable.ic_moment_thumb_white)
            }
            rootView.findViewById<TextView>(R.id.moment_thumbsup_num)?.let { v ->
                v.setTextColor(ContextCompat.getColor(rootView.context, if (data.isLike > 0) R.color.moment_like else R.color.white))
            }

            // Listeners are set again on every bind and replace those from the previous entity.
            rootView.findViewById<SimpleDraweeView>(R.id.video_cover)?.setOnClickListener {
                toVideoPlayaActivity(data)
            }

            rootView.findViewById<ImageView>(R.id.moment_thumbsup_image)?.setOnClickListener {
                likeMoment(data)
            }
        }
    }

    /** As the feed's card likes: the like flips here, and is sent by whoever hears UIThumbLikeEvent. */
    private fun likeMoment(momentEntity: MixMomentEntity) {
        // toggleLike runs first so that setView redraws icon, colour and count from the entity's
        // changed state. Its result is the event type posted with the moment's cid.
        val eventType = momentEntity.toggleLike()
        setView()
        RxBus.post(UIThumbLikeEvent(momentEntity.cid, eventType))
    }

    /**
     * 跳转到播放界面
     */
    private fun toVideoPlayaActivity(data: MixMomentEntity) {
        // Nothing is started here. When the callback is not a MomentListener, the tap is dropped.
        iMomentAction?.onMomentChanged(position, data)
    }

    /**
     * 条目信息的回调若是动态操作监听则取出
     */
    private val iMomentAction: MomentListener?
        get() {
            // This is read on every access, so a callback swapped on the item info is used on the
            // next tap.
            val callback = info?.callBack
            if (callback != null && callback is MomentListener) return callback as MomentListener?
            return null
        }
}
