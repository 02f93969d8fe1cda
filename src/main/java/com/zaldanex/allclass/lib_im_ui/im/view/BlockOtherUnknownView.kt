/*
 * Binds a received chat message to a row whose text starts as a fixed fallback string and is
 * replaced by a styled span when the message carries a CustomIMMessageEntity. The span shows the
 * entity's oldText, or the fallback when that is empty. When the entity has an oldLink, it adds a
 * clickable label whose taps reach onSpanClick, which opens that link with a browser intent.
 * setView also loads the sender's avatar, makes it open the sender's user page through the route
 * parser, and shows the message time based on the previous row. getItemOffsets gives every row the
 * same spacing.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.utils.SpanUtil
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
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

@RvItem(id = 24, spanCount = 1)
class BlockOtherUnknownView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent),
    SpanUtil.SpanBuilder.OnSpanClickListener {
    /**
     * The message is read again from data when the span is tapped. An empty or null oldLink makes
     * return@let leave the inner block, so nothing is launched.
     */
    override fun onSpanClick() {
        (data as? MessageInfo)?.customObject?.let {
            (it as? CustomIMMessageEntity)?.let { msg ->
                if (msg.oldLink.isNullOrEmpty()) {
                    return@let
                }
                // Builds an implicit VIEW intent in the BROWSABLE category for the stored link.
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(msg.oldLink)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Component and selector are cleared so the intent is resolved only by its action,
                // data and category.
                intent.component = null
                intent.selector = null
                // NEW_TASK is added because the intent may be started from a context that is not
                // the current task's activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // If no current activity is available, the safe call skips the launch and the tap
                // does nothing.
                AppGlobals.getCurrentActivity()?.startActivity(intent)
            }
        }
    }

    /**
     * Views are looked up again on every setView call instead of being cached here.
     */
    override fun initView(context: Context?, view: View?) {
    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_unknown_other
    }

    override fun setView() {
        // The default color and text are set first so a recycled row never keeps the previous
        // message's span when customObject is not a CustomIMMessageEntity.
        view?.findViewById<TextView>(R.id.chatContent)?.setTextColor(ContextCompat.getColor(context, R.color.black_font_color))
        view?.findViewById<TextView>(R.id.chatContent)?.text = AppGlobals.getString2(R.string.chat_content_unknown)
        (data as? MessageInfo)?.let {
            (it.customObject as? CustomIMMessageEntity)?.let { msg ->
                val span = SpanUtil.newBuilder()
                // With no link, the text is drawn in the warning color. With a link, it is drawn
                // in black and a link label follows.
                span.appendForegroundColor(
                    if (msg.oldText.isNullOrEmpty()) AppGlobals.getString2(R.string.chat_content_unknown) else msg.oldText,
                    if (msg.oldLink.isNullOrEmpty()) ContextCompat.getColor(context, R.color.chat_warn_color) else ContextCompat.getColor(
                        context,
                        R.color.black_font_color
                    )
                )
                if (!msg.oldLink.isNullOrEmpty()) {
                    // The label goes on its own line and registers this view as the click
                    // listener.
                    span.appendClickable("\n" + AppGlobals.getString2(R.string.chat_custom_message), this)
                    span.foregroundColorLast(AppGlobals.getString2(R.string.chat_custom_message), ContextCompat.getColor(context, R.color.chat_text_link))
                }
                view?.findViewById<TextView>(R.id.chatContent)?.let { contentView ->
                    span.into(contentView)
                    // LinkMovementMethod is required for taps on the clickable span to be
                    // delivered to onSpanClick.
                    contentView.movementMethod = LinkMovementMethod.getInstance()
                }
            }
            // The avatar and its click handler are set only when the underlying timMessage exists.
            it.timMessage?.let { timMessage ->
                ImageLoader.loadInto(view?.findViewById(R.id.userPhoto), timMessage.faceUrl)
                view?.findViewById<SimpleDraweeView>(R.id.userPhoto)?.setOnClickListener {
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionIds.userPageId()
                    // Creates the route parameter through its declared no-arg constructor
                    val constructor = UserEntity::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val userEntity = constructor.newInstance()
                    actionEntity.param = userEntity
                    userEntity.userId = timMessage.sender
                    if (context != null) {
                        // routeParser must be set before a tap, because the !! throws on null. The
                        // route opens the user page for the sender id.
                        AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
                    }
                }
            }
            // Rows at position 0 or 1 get no previous message. At position 3, the item at 2 is
            // passed if it is a MessageInfo, and null otherwise.
            showMessageTime(view?.findViewById(R.id.chatTime), it, if (position > 1) (baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo else null)
        }
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // If dp2px returns 38, the left and right insets are 38 and the top and bottom are 19, so
        // two adjacent rows sit 38 apart.
        val padding = DensityUtils.dp2px(context, 12.6f)
        outRect.left = padding
        outRect.right = padding
        outRect.bottom = padding / 2
        outRect.top = outRect.bottom
        return true
    }
}
