/*
 * Typed getters for an image-viewer activity's views; each access runs findViewById again and
 * fails if the id is missing from the current layout or holds another view type.
 */
package kotlinx.android.synthetic.main.activity_img_view

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.views.ImageShowViewPager

val Activity.rootView: RelativeLayout get() = findViewById(R.id.rootView)
val Activity.page_number: TextView get() = findViewById(R.id.page_number)
val Activity.image_pager: ImageShowViewPager get() = findViewById(R.id.image_pager)
val Activity.page_close: ImageView get() = findViewById(R.id.page_close)
