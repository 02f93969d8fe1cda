/*
 * Shows an incoming text message: the sender's avatar, which opens their user page when tapped,
 * the text with emoji rendered by FaceManager, and the message time. The framework calls
 * attachLayoutId for the layout, getItemOffsets for spacing and setView on each bind. setView
 * reads a MessageInfo and finds its views again on every call.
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
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showMessageTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.component.face.FaceManager
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = 23, spanCount = 1)
class BlockOtherTextChatView : BaseRvItemView {

    constructor(context: Context, fm: FragmentManager, parent: ViewGroup) : super(context, fm, parent);

    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_other_text;
    }

    /**
     * Sides get 12.6dp and top and bottom half that. For example, if dp2px returns 25, the sides
     * are 25 and top and bottom are 12, because the division is on integers.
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
     * The avatar and text are bound only when timMessage exists. The text comes from textElem,
     * then from data.extra as a string, then "", so the content view is always given a non-null
     * string. The time label gets the previous adapter item as a MessageInfo when position is
     * above 1, and null otherwise.
     */
    override fun setView() {
        (getData() as? MessageInfo)?.let { data ->
            data.timMessage?.let { message ->
                //头像展示
                ImageLoader.loadInto(getView()?.findViewById(R.id.userPhoto), message.faceUrl)
                //表情展示
                FaceManager.handlerEmojiText(getView()?.findViewById(R.id.chatContent), message.textElem?.text ?: data.extra?.toString() ?: "", false)
                // Each tap builds a new route action for the sender's page. Nothing happens
                // without a context, and routeParser must already be set because of the !!.
                getView()?.findViewById<SimpleDraweeView>(R.id.userPhoto)?.setOnClickListener {
                    ActionIds.userPageId().let { action ->
                        ActionEntity().apply {
                            id = action
                            // A reflectively created UserEntity, built even if its constructor is
                            // not public, carries the sender's id as its userId.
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
            //时间展示
            showMessageTime(
                getView()?.findViewById(R.id.chatTime),
                data,
                if (position > 1) (getBaseRvAdapter() as? ChatMessageAdapter)?.getDataByPosition(getPosition() - 1) as? MessageInfo else null
            )
        }
    }
}
