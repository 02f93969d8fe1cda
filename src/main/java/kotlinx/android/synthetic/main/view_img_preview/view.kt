/*
 * Extension properties that find an ImageView and a SimpleDraweeView under a view by id, looked up
 * again on each read.
 */
package kotlinx.android.synthetic.main.view_img_preview.view

import android.view.View
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_common.R

val View.iv_back: ImageView get() = findViewById(R.id.iv_back)
val View.img: SimpleDraweeView get() = findViewById(R.id.img)
