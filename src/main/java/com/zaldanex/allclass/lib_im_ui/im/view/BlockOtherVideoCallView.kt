/*
 * Binds a received video-call chat row. Only the sender's avatar, its click-through to the
 * sender's user page and the message time are filled in from the data, while the rest of the row
 * comes from the fixed layout. Spacing matches the other received-message rows.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showMessageTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = 35, spanCount = 1)
class BlockOtherVideoCallView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {
    /**
     * Nothing is cached, and every lookup happens in setView.
     */
    override fun initView(context: Context?, view: View?) {
    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_other_video
    }

    override fun setView() {
        (data as? MessageInfo)?.let {
            // Without a timMessage, the avatar keeps whatever image and listener the recycled view
            // had.
            it.timMessage?.let { timMessage ->
                ImageLoader.loadInto(view?.findViewById(R.id.userPhoto), timMessage.faceUrl)
                // Each tap builds a fresh route action for the user page and puts the sender id
                // into a new UserEntity.
                view?.findViewById<SimpleDraweeView>(R.id.userPhoto)?.setOnClickListener {
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionIds.userPageId()
                    // Creates the route parameter through its declared no-arg constructor
                    val constructor = UserEntity::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val userEntity = constructor.newInstance()
                    actionEntity.param = userEntity
                    userEntity.userId = timMessage.sender
                    // The route is dispatched only with a non-null context, and routeParser must
                    // already be set or the !! throws.
                    if (context != null) {
                        AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
                    }
                }
            }
            // A previous message is supplied only from position 2 onward, and only when the
            // adapter is a ChatMessageAdapter and the earlier item is a MessageInfo.
            showMessageTime(view?.findViewById(R.id.chatTime), it, if (position > 1) (baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo else null)
        }
    }

    /**
     * Horizontal insets use the full 12.6dp padding, while the top and bottom use half of it
     * (integer division, so 37 px gives 18). Neighboring rows therefore end up about one padding
     * apart.
     */
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val padding = DensityUtils.dp2px(context, 12.6f)
        outRect.left = padding
        outRect.right = padding
        outRect.bottom = padding / 2
        outRect.top = outRect.bottom
        return true
    }
}
