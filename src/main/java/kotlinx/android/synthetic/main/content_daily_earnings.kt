/*
 * Getters for an activity's month label, title and PullRecyclerView list, each found by id on
 * every access; a missing id throws rather than returning null.
 */
package kotlinx.android.synthetic.main.content_daily_earnings

import android.app.Activity
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView

import com.zaldanex.allclass.lib_im_ui.R

val Activity.tvMonth: TextView get() = findViewById(R.id.tvMonth)
val Activity.pullRecyclerView: PullRecyclerView get() = findViewById(R.id.pullRecyclerView)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
