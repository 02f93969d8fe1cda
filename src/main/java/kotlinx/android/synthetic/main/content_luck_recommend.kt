/*
 * One getter for an activity's PullRecyclerView, found by id on each access.
 */
package kotlinx.android.synthetic.main.content_luck_recommend

import android.app.Activity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView

import com.zaldanex.allclass.lib_im_ui.R

val Activity.pullRecyclerView: PullRecyclerView get() = findViewById(R.id.pullRecyclerView)
