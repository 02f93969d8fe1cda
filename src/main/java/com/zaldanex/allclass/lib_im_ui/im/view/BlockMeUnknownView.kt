/*
 * Renders the sender's own chat message in a recycled list row using the layout_unknown_me layout.
 * setView reads the bound MessageInfo and flags a failed send. It loads the avatar from the
 * underlying timMessage and asks showMessageTime whether to show a time label, comparing against
 * the previous row's message. getItemOffsets gives the row symmetric horizontal spacing and half
 * that spacing above and below.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showMessageTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import kotlinx.android.synthetic.main.layout_unknown_me.view.*

@RvItem(id = 25, spanCount = 1)
class BlockMeUnknownView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {
    override fun initView(context: Context?, view: View?) {
    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_unknown_me
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // If dp2px returns 25 for 12.6dp, left and right get 25, while top and bottom each get 12
        // from integer division, so neighbouring rows sit about one padding apart.
        val padding = DensityUtils.dp2px(context, 12.6f)
        outRect.left = padding
        outRect.right = padding
        outRect.top = padding / 2
        outRect.bottom = padding / 2
        return true
    }

    override fun setView() {
        // Rows bound to anything other than a MessageInfo are left untouched.
        val messageInfo = data as? MessageInfo ?: return
        getView()?.message_status_iv.setVisibility(messageInfo.status == MessageInfo.MSG_STATUS_SEND_FAIL, true)
        // The avatar is loaded only when the message wraps a timMessage; otherwise the recycled
        // ImageView keeps whatever it showed before.
        messageInfo.timMessage?.let {
            ImageLoader.loadInto(getView()?.userPhoto, it.faceUrl)
        }
        var lastMessage: MessageInfo? = null
        // The preceding item is fetched only for positions above 1 and only through a
        // ChatMessageAdapter; in every other case null reaches showMessageTime.
        if (position > 1) {
            lastMessage = (baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo
        }
        showMessageTime(getView()?.chatTime, messageInfo, lastMessage)
    }
}
