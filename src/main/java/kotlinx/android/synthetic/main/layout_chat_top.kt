/*
 * Getters for three TextViews and an UnreadListView in an activity, each looked up by id on every
 * access, so repeated reads repeat the search.
 */
package kotlinx.android.synthetic.main.layout_chat_top

import android.app.Activity
import android.widget.TextView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.chat.UnreadListView

val Activity.chatTopAlertMsg: TextView get() = findViewById(R.id.chatTopAlertMsg)
val Activity.chatUserOnline: TextView get() = findViewById(R.id.chatUserOnline)
val Activity.chatUserLocation: TextView get() = findViewById(R.id.chatUserLocation)
val Activity.chatUnreadListView: UnreadListView get() = findViewById(R.id.chatUnreadListView)
