/*
 * Getters on an item View for a photo, three text labels and a FrameLayout; searching the item's
 * own subtree keeps each list row's views apart from other rows'.
 */
package kotlinx.android.synthetic.main.layout_itemview_heartbeatrecords.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView

import com.zaldanex.allclass.lib_im_ui.R

val View.sdHeadImg: SimpleDraweeView get() = findViewById(R.id.sdHeadImg)
val View.tvNickname: TextView get() = findViewById(R.id.tvNickname)
val View.tvOnlineStatus: TextView get() = findViewById(R.id.tvOnlineStatus)
val View.tvTime: TextView get() = findViewById(R.id.tvTime)
val View.flVideo: FrameLayout get() = findViewById(R.id.flVideo)
