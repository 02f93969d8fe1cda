/*
 * Mirrors tab selection on each tab's custom view: selecting a tab shows its underline view and
 * marks its title selected, and unselecting it hides the line and clears the title. Reselecting
 * does nothing, and tabs without a custom view are ignored.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R

internal class TabSelectListener: TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab != null) {
            val customView = tab.customView
            if (customView != null) {
                val tv: TextView = customView.findViewById(R.id.tv_tab_name)
                val vLine: View = customView.findViewById(R.id.tv_tab_line)
                vLine.setVisibility(true)
                tv.isSelected = true
            }
        }
    }

    /**
     * The custom view must contain tv_tab_name and tv_tab_line, because these lookups are not
     * null-checked.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        if (tab != null) {
            val customView = tab.customView
            if (customView != null) {
                val tv: TextView = customView.findViewById(R.id.tv_tab_name)
                val vLine: View = customView.findViewById(R.id.tv_tab_line)
                vLine.setVisibility(false, true)
                tv.isSelected = false
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
