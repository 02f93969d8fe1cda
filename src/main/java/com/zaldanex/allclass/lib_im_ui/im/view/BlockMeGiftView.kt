/*
 * Renders one outgoing gift message in the chat list. On bind it loads the signed-in user's
 * avatar, shows the status image for status 3, and fills the gift icon and count from the
 * message's custom payload. The time header is set by comparing with the previous adapter item.
 * The row is padded 12.6dp at the sides and half that above and below.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showMessageTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = 30, spanCount = 1)
class BlockMeGiftView : BaseRvItemView {

    constructor(context: Context, fm: FragmentManager, parent: ViewGroup) : super(
        context, fm, parent
    ) {

    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_me_gift
    }

    override fun initView(context: Context?, view: View?) {
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val space = DensityUtils.dp2px(context, 12.6f)
        outRect.left = space
        outRect.right = space
        outRect.top = space / 2
        outRect.bottom = outRect.top
        return true
    }

    override fun setView() {
        // The avatar loads before the data type check, so it is set even when the bound data is
        // not a MessageInfo.
        ImageLoader.loadInto(view?.findViewById(R.id.userPhoto), UserSession.authUserEntity.headImg)
        val messageInfo = data as? MessageInfo ?: return
        ViewUtils.setVisibility(view?.findViewById(R.id.message_status_iv), messageInfo.status == 3)

        val entity = messageInfo.customObject as? CustomIMMessageEntity
        // Without a CustomIMMessageEntity payload, the gift image and count are not touched and
        // keep whatever the recycled view last held.
        if (entity != null) {
            ImageLoader.loadInto(view?.findViewById(R.id.giftImg), entity.giftIconUrl)
            // For an oldNum of 5, the label reads "x  5", with two spaces.
            view?.findViewById<TextView>(R.id.giftNum)?.text = "x  ${entity.oldNum}"
        }
        val chatTime = view?.findViewById<TextView>(R.id.chatTime)
        // Positions 0 and 1 pass null as the previous message, so only later rows are compared
        // with an earlier item.
        val lastMsg = if (position > 1) {
            (baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo
        } else {
            null
        }
        showMessageTime(chatTime, messageInfo, lastMsg)
    }
}
