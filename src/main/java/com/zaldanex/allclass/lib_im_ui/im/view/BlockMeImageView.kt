/*
 * Binds a chat row that shows an image message next to UserSession's own avatar. getItemOffsets
 * gives every row the same padding. setView runs on each bind: it loads the avatar, then works
 * only on a MessageInfo item. For that item it sets the send-failure views, resolves and loads the
 * image URL, and wires the clicks. The image click and the three extra buttons each build an
 * ActionEntity and pass it to AppGlobals.routeParser with the view's context.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.loadInto
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showMessageTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

@RvItem(id = 28, spanCount = 1)
class BlockMeImageView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {
    override fun initView(context: Context?, view: View?) {
    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_me_image
    }

    /**
     * Padding is the same at every position: 12.6dp in pixels on the left and right, and half of
     * that (integer division) above and below. If dp2px gives 25, the sides get 25 and the top and
     * bottom get 12 each.
     */
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val space = DensityUtils.dp2px(context, 12.6f)
        outRect.left = space
        outRect.right = space
        outRect.top = space / 2
        outRect.bottom = outRect.top
        return true
    }

    override fun setView() {
        // The avatar loads before the type check, so it is set even when the item is not a
        // MessageInfo.
        view?.findViewById<SimpleDraweeView>(R.id.userPhoto)
            .loadInto(UserSession.authUserEntity.headImg)

        val data = data
        // Any item that is not a MessageInfo stops binding here, and the rest of the row's views
        // keep whatever they last showed.
        if (data !is MessageInfo) {
            return
        }
        // The status icon is set from the send-fail flag on every bind, so on a recycled row it
        // follows the current message.
        ViewUtils.setVisibility(
            view?.findViewById<ImageView>(R.id.message_status_iv),
            data.status == MessageInfo.MSG_STATUS_SEND_FAIL
        )
        // All three conditions are needed: a failed send, errMsg exactly 120001, and
        // UserSession.isGenderUnset true. A failed send with any other errMsg only shows the
        // status icon.
        val isShowNewView =
            data.status == MessageInfo.MSG_STATUS_SEND_FAIL && data.errMsg == 120001 && UserSession.isGenderUnset
        ViewUtils.setVisibility(view?.findViewById<LinearLayout>(R.id.message_new_click_layout), isShowNewView)

        // Falls back to the first image of the IM message when the custom entity has no url
        var imgUrl = (data.customObject as? CustomIMMessageEntity)?.imageUrl
        // This check catches both null and "". If timMessage is null, imgUrl keeps its value.
        // Otherwise a missing image element, a missing or empty list, or a null first entry gives
        // null, and a first entry without a url gives "".
        if (imgUrl.isNullOrEmpty()) {
            data.timMessage?.let { timMessage ->
                imgUrl = timMessage.imageElem?.imageList?.let { list ->
                    if (list.isNotEmpty()) {
                        list[0]?.let { it.url ?: "" }
                    } else {
                        null
                    }
                }
            }
        }
        view?.findViewById<SimpleDraweeView>(R.id.chatImage).loadInto(imgUrl)
        // The listener reads imgUrl at click time. imgUrl is not reassigned after this point, so
        // the preview gets the URL just loaded, or "" when none was found. Setting the listener
        // replaces any listener left from an earlier bind.
        view?.findViewById<SimpleDraweeView>(R.id.chatImage)?.setOnClickListener {
            ActionEntity().apply {
                id = ActionIds.imagePreviewId()
                // The param is created through its declared constructor, which may not be public
                param = ImageShowIntent::class.java.getDeclaredConstructor().let { ctor ->
                    ctor.isAccessible = true
                    ctor.newInstance()
                }.apply {
                    imageList = arrayListOf<String>().apply {
                        add(imgUrl ?: "")
                    }
                }
            }.also { entity ->
                context?.let {
                    // The !! throws if AppGlobals.routeParser has not been set. With a null
                    // context the click does nothing.
                    AppGlobals.routeParser!!.parserRouteAction(it, entity)
                }
            }
        }
        // The earlier message is the MessageInfo at position - 1 of a ChatMessageAdapter.
        // Positions 0 and 1, any other adapter type, or a non-message item at that position all
        // give null to showMessageTime.
        val earlierData = if (position > 1) {
            baseRvAdapter.let {
                if (it is ChatMessageAdapter) {
                    val item = it.getDataByPosition(position - 1)
                    if (item is MessageInfo) {
                        item
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        } else {
            null
        }
        showMessageTime(view?.findViewById(R.id.chatTime), data, earlierData)
        // The task button routes to the web activity id. UserSession.dayWelfareLink is read when
        // the button is clicked, not when the row is bound.
        view?.findViewById<TextView>(R.id.message_click_task)?.setOnClickListener {
            ActionEntity().apply {
                id = ActionIds.webActivityId()
                param = WebIntent::class.java.getDeclaredConstructor().let { ctor ->
                    ctor.isAccessible = true
                    ctor.newInstance()
                }.apply {
                    url = UserSession.dayWelfareLink
                }
            }.also { entity ->
                context?.let {
                    AppGlobals.routeParser!!.parserRouteAction(it, entity)
                }
            }
        }
        // The gold button sends an ActionEntity that has only an id and no param.
        view?.findViewById<TextView>(R.id.message_click_gold)?.setOnClickListener {
            ActionEntity().apply {
                id = ActionIds.goldAction()
            }.also { entity ->
                context?.let {
                    AppGlobals.routeParser!!.parserRouteAction(it, entity)
                }
            }
        }
        view?.findViewById<TextView>(R.id.message_click_vip)?.setOnClickListener {
            ActionEntity().apply {
                id = ActionIds.homeTabId()
                // Inside this apply, this.id targets the HomeTabEntity and not the enclosing
                // ActionEntity, whose id stays the home tab action id.
                param = HomeTabEntity::class.java.getDeclaredConstructor().let { ctor ->
                    ctor.isAccessible = true
                    ctor.newInstance()
                }.apply {
                    this.id = 1024
                }
            }.also { entity ->
                context?.let {
                    AppGlobals.routeParser!!.parserRouteAction(it, entity)
                }
            }
        }
    }
}
