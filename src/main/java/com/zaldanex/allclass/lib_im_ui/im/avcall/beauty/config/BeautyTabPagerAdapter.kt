package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class BeautyTabPagerAdapter(private val tabs: List<BeautyTab>) : PagerAdapter() {

    override fun getCount() = tabs.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun getPageTitle(position: Int): CharSequence = tabs[position].title

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = tabs[position].page
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
