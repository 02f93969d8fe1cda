/*
 * Draws an incoming gift greeting as a chat list row. setView takes the MessageInfo, loads the
 * sender avatar and makes a tap on it open that sender's user page through the route parser. It
 * fills the gift icon, the name and count, and the greeting text from the CustomIMMessageEntity
 * payload. The timestamp is shown by comparing with the previous list item, and getItemOffsets
 * adds spacing around the row.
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
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showMessageTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = 32,spanCount = 1)
class BlockOtherGiftGreetView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {


    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_other_gift_greet
    }

    override fun initView(context: Context?, view: View?) {

    }

    override fun setView() {
        // If the bound item is not a MessageInfo, the method returns before touching any view.
        val data = getData() as? MessageInfo ?: return
        val timMessage = data.timMessage
        if(timMessage!=null) {
            ImageLoader.loadInto(getView()?.findViewById<SimpleDraweeView>(R.id.userPhoto),timMessage.faceUrl)
            getView()?.findViewById<SimpleDraweeView>(R.id.userPhoto)
                ?.setOnClickListener {
                    val ctx = context
                    val action = ActionEntity().apply {
                        id = ActionIds.userPageId()
                        // UserEntity is created through its declared no-arg constructor
                        val constructor = UserEntity::class.java.getDeclaredConstructor()
                        constructor.isAccessible = true
                        val user = constructor.newInstance() as Any
                        param = user
                        (user as UserEntity).userId = timMessage.sender
                    }
                    ctx?.let {
                        // routeParser is force-unwrapped, so a tap throws if it was never set.
                        AppGlobals.routeParser!!.parserRouteAction( it, action)
                    }
                }
        }
        val bean = data.customObject as? CustomIMMessageEntity
        // Without a CustomIMMessageEntity payload, the gift icon, count and greeting views are not
        // written to.
        if(bean!=null){
            ImageLoader.loadInto(getView()?.findViewById<SimpleDraweeView>(R.id.giftImg),bean.giftIconUrl)
            // Two spaces come before the count, so oldGiftName "Rose" with oldNum 3 shows "Rose
            // x3".
            getView()?.findViewById<TextView>(R.id.giftNum)?.text = "${bean.oldGiftName}  x${bean.oldNum}"
            // A null textExt is shown as an empty string.
            getView()?.findViewById<TextView>(R.id.GiftGreetDes)?.text = bean.textExt?:""
        }
        // The previous message is looked up only for positions above 1; positions 0 and 1 pass
        // null.
        showMessageTime(getView()?.findViewById<TextView>(R.id.chatTime), data,if(getPosition()>1) (getBaseRvAdapter() as? ChatMessageAdapter)?.getDataByPosition(getPosition() - 1) as? MessageInfo else null)

    }

    override fun getItemOffsets(
        parent: RecyclerView,
        outRect: Rect,
        position: Int
    ): Boolean {
        // The 12.6dp spacing is converted to pixels. Left and right get the full value, and top
        // and bottom get half each.
        val space = DensityUtils.dp2px(context, 12.6f)
        outRect.left =space
        outRect.right = space
        outRect.top = space/2
        outRect.bottom = space/2
        return true
    }
}
