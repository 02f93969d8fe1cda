/*
 * Shows an incoming gift message in the chat list: the sender's avatar, which opens that user's
 * page when tapped, the gift icon with its count, and the message time. The framework calls
 * attachLayoutId for the layout, getItemOffsets for spacing and setView on each bind. setView
 * casts the bound data to MessageInfo and looks up every view again on each call, so nothing is
 * cached between binds.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showMessageTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = 31, spanCount = 1)
class BlockOtherGiftView : BaseRvItemView {

    constructor(
        context: Context,
        fm: FragmentManager,
        parent: ViewGroup
    ) : super(context, fm, parent)

    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_other_gift
    }

    /**
     * Sides get 12.6dp and top and bottom get half of that each. For example, if dp2px returns 25,
     * left and right are 25 and top and bottom are 12, because the division is on integers.
     */
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val offer = DensityUtils.dp2px(context, 12.6f)
        outRect.left = offer
        outRect.right = offer
        outRect.top = offer / 2
        outRect.bottom = outRect.top
        return true
    }

    override fun initView(context: Context?, view: View?) {

    }

    /**
     * Nothing is bound unless the data is a MessageInfo. The avatar needs its timMessage and the
     * gift needs a CustomIMMessageEntity custom object, and each part is bound on its own. The
     * count reads "x  " plus oldNum, so 3 shows as "x  3". The time label also gets the previous
     * adapter item when position is above 1, and null otherwise or when that item is not a
     * MessageInfo.
     */
    override fun setView() {
        (getData() as? MessageInfo)?.let { data ->
            data.timMessage?.let { message ->
                //头像展示
                ImageLoader.loadInto(getView()?.findViewById(R.id.userPhoto), message.faceUrl)
                // Each tap builds a new route action aimed at the sender's user page. Nothing
                // happens when context is null, and routeParser must already be set, because the
                // !! throws if it is not.
                getView()?.findViewById<SimpleDraweeView>(R.id.userPhoto)?.setOnClickListener {
                    ActionIds.userPageId().let { action ->
                        ActionEntity().apply {
                            id = action
                            // The no-arg constructor is made accessible through reflection so a
                            // UserEntity can be created even if it is not public. Its userId is
                            // then set to the message sender.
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

            (data.customObject as? CustomIMMessageEntity)?.let { message ->
                //礼物展示
                ImageLoader.loadInto(getView()?.findViewById(R.id.giftImg), message.giftIconUrl)
                //礼物数量
                getView()?.findViewById<TextView>(R.id.giftNum)?.setText("x  "+message.oldNum)
            }
            //时间展示
            showMessageTime(
                getView()?.findViewById(R.id.chatTime),
                data,
                if (position > 1) (getBaseRvAdapter() as? ChatMessageAdapter)?.getDataByPosition(getPosition() - 1) as? MessageInfo else null
            )
        }
    }
}
