/*
 * Shows an incoming image message: the sender's avatar, which opens their user page when tapped,
 * the picture, which opens a full preview when tapped, and the message time. The image address
 * comes from the app's custom message object first and from the IM image element otherwise. The
 * framework calls attachLayoutId, setView on each bind and getItemOffsets for spacing, and every
 * bind looks up the views again.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showMessageTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = 29, spanCount = 1)
class BlockOtherImageView: BaseRvItemView {

    constructor(context: Context, fm: FragmentManager, parent: ViewGroup) : super(context, fm, parent);

    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_other_image;
    }



    /**
     * The avatar part runs only when timMessage exists. The image and time parts run for every
     * MessageInfo. The time label receives the previous adapter item when position is above 1, and
     * null otherwise.
     */
    override fun setView() {
        (getData() as? MessageInfo)?.let { data ->
            data.timMessage?.let { message ->
                //头像展示
                ImageLoader.loadInto(getView()?.findViewById(R.id.userPhoto), message.faceUrl)
                // The tap routes to the sender's user page, using the same reflective UserEntity
                // construction as the other chat items.
                getView()?.findViewById<SimpleDraweeView>(R.id.userPhoto)?.setOnClickListener {
                    ActionIds.userPageId().let { action ->
                        ActionEntity().apply {
                            id = action
                            param = (UserEntity::class.java.getDeclaredConstructor().run {
                                isAccessible = true
                                newInstance();
                            }.apply {
                                (this as UserEntity).userId = message.sender
                            })
                        }.apply {
                            context?.let { AppGlobals.routeParser!!.parserRouteAction(it, this) }
                        }
                    }
                }

            }

            //图片展示
            var imageUrl = (data.customObject as? CustomIMMessageEntity)?.imageUrl
            // The custom URL wins when it is non-empty. Otherwise the first entry of the IM image
            // list is used, or "" if that entry has no url. If imageElem or its list is null or
            // empty, imageUrl becomes null.
            if (imageUrl.isNullOrEmpty()) {
                data.timMessage?.let { timMessage ->
                    imageUrl = timMessage.imageElem?.imageList?.takeIf { it.isNotEmpty() }?.get(0)?.let { it.url ?: "" }
                }
            }
            ImageLoader.loadInto(getView()?.findViewById(R.id.chatImage), imageUrl)
            // The click lambda captures the imageUrl variable, so it previews whatever address was
            // settled above.
            getView()?.findViewById<SimpleDraweeView>(R.id.chatImage)?.setOnClickListener {
                ActionIds.imagePreviewId().let { action ->
                    ActionEntity().apply {
                        id = action
                        // ImageShowIntent is created through its no-arg constructor by reflection.
                        // It is given a one-element list, and a null URL becomes "".
                        param = (ImageShowIntent::class.java.getDeclaredConstructor().run {
                            isAccessible = true
                            newInstance();
                        }.apply {
                            (this as ImageShowIntent).apply {
                                imageList = ArrayList<String>().also { it.add(imageUrl?:"") }
                            }
                        })
                    }.apply {
                        // Nothing happens when context is null. routeParser must already be set
                        // when the user taps, or the !! throws.
                        context?.let { AppGlobals.routeParser!!.parserRouteAction(it, this) }
                    }
                }
            }
            //时间展示
            showMessageTime(
                getView()?.findViewById(R.id.chatTime),
                data,
                if (position > 1) (getBaseRvAdapter() as? ChatMessageAdapter)?.getDataByPosition(getPosition() - 1) as? MessageInfo else null
            )
        }
    }

    /**
     * Sides get 12.6dp and top and bottom half of that each. For example, a dp2px result of 25
     * gives 25 on the sides and 12 above and below, by integer division.
     */
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val offer = DensityUtils.dp2px(context, 12.6f)
        outRect.left = offer
        outRect.right = offer
        outRect.top = offer / 2
        outRect.bottom = outRect.top
        return true
    }

    /**
     * Every view is looked up and bound in setView, so this hook does no setup.
     */
    override fun initView(context: Context?, view: View?) {

    }
}
