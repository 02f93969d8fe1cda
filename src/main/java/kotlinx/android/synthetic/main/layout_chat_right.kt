/*
 * Getters for four TextViews of an activity, each found by id on every access and throwing if the
 * id is absent from the current layout.
 */
package kotlinx.android.synthetic.main.layout_chat_right

import android.app.Activity
import android.widget.TextView
import com.zaldanex.allclass.lib_im_ui.R

val Activity.chatUserVideo: TextView get() = findViewById(R.id.chatUserVideo)
val Activity.chatUserSendGift: TextView get() = findViewById(R.id.chatUserSendGift)
val Activity.chatUserSendImage: TextView get() = findViewById(R.id.chatUserSendImage)
val Activity.chatUserFastReply: TextView get() = findViewById(R.id.chatUserFastReply)
