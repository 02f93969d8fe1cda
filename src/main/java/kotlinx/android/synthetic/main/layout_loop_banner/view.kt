/*
 * Getters on a View for a RollPagerView and a LinearLayout, each found within that view's subtree.
 */
package kotlinx.android.synthetic.main.layout_loop_banner.view

import android.view.View
import android.widget.LinearLayout
import com.jude.rollviewpager.RollPagerView

import com.zaldanex.allclass.lib_im_ui.R

val View.LoopBannerPager: RollPagerView get() = findViewById(R.id.LoopBannerPager)
val View.LoopBannerDots: LinearLayout get() = findViewById(R.id.LoopBannerDots)
