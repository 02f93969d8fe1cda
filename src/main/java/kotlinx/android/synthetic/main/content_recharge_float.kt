/*
 * Getters for an activity's title, close icon, amount list and three payment text views plus an
 * action button, each found by id on every access.
 */
package kotlinx.android.synthetic.main.content_recharge_float

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_im_ui.R

val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivClose: ImageView get() = findViewById(R.id.ivClose)
/**
 * Typed with PullRecyclerView written out in full; the view at this id must be a PullRecyclerView
 * or the read throws.
 */
val Activity.rvMoney: com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView get() = findViewById(R.id.rvMoney)
val Activity.tvPayMore: TextView get() = findViewById(R.id.tvPayMore)
val Activity.tvWechat: TextView get() = findViewById(R.id.tvWechat)
val Activity.tvAli: TextView get() = findViewById(R.id.tvAli)
val Activity.btnRecharge: TextView get() = findViewById(R.id.btnRecharge)
