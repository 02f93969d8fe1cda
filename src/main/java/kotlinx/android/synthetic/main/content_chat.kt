/*
 * Getters for an activity's chat layout, message list, danmaku overlay and one image. Each calls
 * findViewById on every access, so a caller reading one view repeatedly should keep it in a local.
 */
package kotlinx.android.synthetic.main.content_chat

import android.app.Activity
import android.widget.ImageView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatLayoutView
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageListView
import master.flame.danmaku.ui.widget.DanmakuView

val Activity.chatLayout: ChatLayoutView get() = findViewById(R.id.chatLayout)
val Activity.viewDanmaku: DanmakuView get() = findViewById(R.id.viewDanmaku)
val Activity.emperor_view: ImageView get() = findViewById(R.id.emperor_view)
val Activity.chatListLayout: ChatMessageListView get() = findViewById(R.id.chatListLayout)
