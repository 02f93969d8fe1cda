/*
 * Extension properties that find an ImageView, a SimpleDraweeView and a TextView under a view by
 * id, searching again on every read.
 */
package kotlinx.android.synthetic.main.layout_unknown_me.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_im_ui.R

val View.message_status_iv: ImageView get() = findViewById(R.id.message_status_iv)
val View.userPhoto: SimpleDraweeView get() = findViewById(R.id.userPhoto)
val View.chatTime: TextView get() = findViewById(R.id.chatTime)
