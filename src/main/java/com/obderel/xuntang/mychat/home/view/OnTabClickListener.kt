package com.obderel.xuntang.mychat.home.view

interface OnTabClickListener {
    /** isDoubleClick: the tab tapped was already the current one. */
    fun onTabClick(type: enmHomeTab, isDoubleClick: Boolean)
}
