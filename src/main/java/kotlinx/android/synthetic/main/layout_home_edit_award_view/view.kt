/*
 * Getters that search a given View's subtree for two TextViews and a close ImageView, returning a
 * fresh lookup each time.
 */
package kotlinx.android.synthetic.main.layout_home_edit_award_view.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zaldanex.allclass.lib_im_ui.R

val View.tvCompleteGold: TextView get() = findViewById(R.id.tvCompleteGold)
val View.btnComplete: TextView get() = findViewById(R.id.btnComplete)
val View.ivCompleteInfoClose: ImageView get() = findViewById(R.id.ivCompleteInfoClose)
