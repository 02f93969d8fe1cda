/*
 * One getter for an activity's TextView, found by id on each access.
 */
package kotlinx.android.synthetic.main.layout_chat_left

import android.app.Activity
import android.widget.TextView
import com.zaldanex.allclass.lib_im_ui.R

val Activity.contact_service: TextView get() = findViewById(R.id.contact_service)
