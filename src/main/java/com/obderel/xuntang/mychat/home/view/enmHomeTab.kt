package com.obderel.xuntang.mychat.home.view

import com.obderel.xuntang.mychat.R

/** The home screen's four tabs, by index: the web bridge switches to 1 and 2. */
enum class enmHomeTab(val id: Int, val title: Int) {
    enmTabHome(0, R.string.app_tab_home),
    enmTabMoment(1, R.string.app_tab_moment),
    enmTabMsg(2, R.string.home_tab_msg),
    enmTabMine(3, R.string.app_tab_mine)
}
