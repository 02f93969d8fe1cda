/*
 * Getters on a View for a video player, a sender photo, a status icon and a row of click targets,
 * each found in that view's subtree on every read.
 */
package kotlinx.android.synthetic.main.layout_chat_me_videoview.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.jzvd.JZVideoPlayerStandard
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_im_ui.R

/**
 * These first three repeat the names and ids of layout_chat_me_video's getters; the import decides
 * which package's getter is used.
 */
val View.message_status_iv: ImageView get() = findViewById(R.id.message_status_iv)
val View.userPhoto: SimpleDraweeView get() = findViewById(R.id.userPhoto)
val View.chatTime: TextView get() = findViewById(R.id.chatTime)
val View.message_new_click_layout: LinearLayout get() = findViewById(R.id.message_new_click_layout)
val View.jzVideo: JZVideoPlayerStandard get() = findViewById(R.id.jzVideo)
val View.message_click_task: TextView get() = findViewById(R.id.message_click_task)
val View.message_click_gold: TextView get() = findViewById(R.id.message_click_gold)
val View.message_click_vip: TextView get() = findViewById(R.id.message_click_vip)
