/*
 * Extension properties that look up, by id, views under a given view: two TextViews, a
 * SimpleDraweeView, an ImageView and three plain Views. Each read runs findViewById again, so
 * nothing is cached between reads.
 */
package kotlinx.android.synthetic.main.view_icontitle_layout.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_common.R

val View.tv_title: TextView get() = findViewById(R.id.tv_title)
val View.tvRightText: TextView get() = findViewById(R.id.tvRightText)
val View.iv_left_icon: SimpleDraweeView get() = findViewById(R.id.iv_left_icon)
val View.itemView: View get() = findViewById(R.id.itemView)
val View.divide_line: View get() = findViewById(R.id.divide_line)
val View.iv_right_arrow: ImageView get() = findViewById(R.id.iv_right_arrow)
val View.hasNews: View get() = findViewById(R.id.hasNews)
