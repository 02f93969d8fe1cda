/*
 * Builds one TextView per tab at construction and keeps the views in a map keyed by tab. Selecting
 * a tab recolours every label and then passes the tab, and whether it was already current, to the
 * listener.
 */
package com.obderel.xuntang.mychat.home.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.obderel.xuntang.mychat.R

/**
 * The home screen's bottom bar: one label per enmHomeTab, the current one highlighted, and an
 * unread count on a tab when updateRedDot shows it.
 */
class HomeTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var clickListener: OnTabClickListener? = null
    var curTab: enmHomeTab? = null
        private set
    /**
     * Labels are built in enum order, each added with zero width and weight 1, so the four share
     * the bar's width equally.
     */
    private val labels = enmHomeTab.values().associateWith { tab ->
        TextView(context).apply {
            gravity = Gravity.CENTER
            setPadding(0, 24, 0, 24)
            text = context.getString(tab.title)
            setOnClickListener { selectTab(tab, tab == curTab) }
            addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun selectTab(tab: enmHomeTab, isDoubleClick: Boolean) {
        curTab = tab
        labels.forEach { (t, view) -> view.setTextColor(if (t == tab) context.getColor(R.color.app_tab_selected) else Color.GRAY) }
        clickListener?.onTabClick(tab, isDoubleClick)
    }

    fun updateRedDot(tab: enmHomeTab, show: Boolean, num: Int) {
        // Rebuilds the whole label each time, so hiding the dot or passing a count of 0 restores
        // the bare title; a count of 3 shows the title followed by " (3)".
        labels[tab]?.text = context.getString(tab.title) + if (show && num > 0) " ($num)" else ""
    }
}
