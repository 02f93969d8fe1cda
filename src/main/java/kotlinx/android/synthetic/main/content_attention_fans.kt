/*
 * Getters for an activity's TabLayout and ViewPager2, each found by id on every access.
 */
package kotlinx.android.synthetic.main.content_attention_fans

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

import com.zaldanex.allclass.lib_im_ui.R

val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
val Activity.tabViewPager: ViewPager2 get() = findViewById(R.id.tabViewPager)
