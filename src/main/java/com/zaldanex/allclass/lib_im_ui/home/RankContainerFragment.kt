/*
 * Hosts a tabbed pager of ranking pages built from ImConfig.buildHomeTabs, creating each page
 * through the create callback. initData installs the HomeTabPagerAdapter and attaches the
 * TabLayoutMediator, whose strategy binds a skin-provided custom tab view per position. It then
 * posts a 50 ms delayed jump to the default tab. No tab-selection listener is registered here; the
 * default tab gets its enlarged 20sp title and visible underline when its view is bound. refresh
 * reloads the page currently shown and scrolls it to top, and does nothing before initData has set
 * the adapter.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.base.BaseUiFragment
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.config.ImConfig

class RankContainerFragment : BaseUiFragment(), HomeTabPagerAdapter.FragmentCreator {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_rank_container
    }
    override fun refresh() {
        super.refresh()
        // Returns early while the adapter is not yet set, which is the case before initData.
        if (requireView().findViewById<ViewPager2>(R.id.tabViewpager).getAdapter() == null) {
            return
        }
        val adapter = requireView().findViewById<ViewPager2>(R.id.tabViewpager).getAdapter()
        val w = adapter as? HomeTabPagerAdapter
        if (w != null) {
            val fragment1 = w.getCachedFragment(
                requireView().findViewById<ViewPager2>(R.id.tabViewpager).getCurrentItem()
            )
            val fragment = fragment1 as? BaseFragment
            if (fragment != null) {
                fragment.refresh()
                fragment.scrollToTop()
            }
        }
    }
    override fun initData() {
        super.initData()
        // Keeps two pages on each side of the current one alive.
        requireView().findViewById<ViewPager2>(R.id.tabViewpager).setOffscreenPageLimit(2)
        val list = ImConfig.buildHomeTabs()
        requireView().findViewById<ViewPager2>(R.id.tabViewpager).setAdapter(
            HomeTabPagerAdapter(list, getChildFragmentManager(), getLifecycle())
                .apply { fragmentCreator = this@RankContainerFragment }
        )

        // Picked before attach so bindTabView can style that tab as selected while binding.
        val defaultIndex = findDefaultTabIndex(list)
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tabLayout),
            requireView().findViewById<ViewPager2>(R.id.tabViewpager),
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                bindTabView(list, defaultIndex, tab, position)
            }).attach()
        // Deferred 50 ms until after the mediator attach; selectPage uses a nullable view, so a
        // destroyed view makes it a no-op.
        requireView().findViewById<TabLayout>(R.id.tabLayout).postDelayed({
            selectPage(defaultIndex)
        }, 50)
    }
    private fun bindTabView(
        list: List<HomeTabEntity>,
        defaultIndex: Int, tab: TabLayout.Tab, position: Int
    ) {
        tab.setCustomView(AppGlobals.skinHelper.rankTabItemLayout)
        val view: View = tab.getCustomView() ?: return
        val tvName: TextView = view.findViewById<TextView>(R.id.tv_tab_name)
        val vLine: View = view.findViewById<View>(R.id.tv_tab_line)
        tvName.setText(list[position].title)
        if (position == defaultIndex) {
            tvName.setSelected(true)
            ViewUtils.setVisibility(vLine, true)
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        }
    }

    private fun selectPage(position: Int) {
        view?.findViewById<ViewPager2?>(R.id.tabViewpager)?.setCurrentItem(position, false)
    }

    /**
     * Tab id 1008 builds a RankItemFragment from the tab's title and paramJsonString; 1025 builds
     * a RankItemVideoFragment from url, tag and bannerUrl; other ids give null.
     */
    override fun create(tab: HomeTabEntity): Fragment? {
        return when (tab.id) {
            1008 ->
                newFragment(RankItemFragment::class.java, MixPageEntity(tab.title, tab.paramJsonString))
            1025 ->
                newFragment(RankItemVideoFragment::class.java, MixPageEntity(tab.url, tab.tag, tab.bannerUrl))
            else -> null
        }

    }

    // Instantiates the fragment reflectively and hands it the entity as JSON arguments
    private fun <T : BaseFragment> newFragment(clz: Class<T>, entity: MixPageEntity): Fragment {
        // Throws NoSuchMethodException when the class has no no-argument constructor.
        val declaredConstructor = clz.getDeclaredConstructor()
        declaredConstructor.isAccessible = true
        return declaredConstructor.newInstance().apply {
            val bundle = Bundle()
            val gson = Gson()
            bundle.putString("intentJsonParam", gson.toJson(entity) ?: gson.toJson(Any()))
            arguments = bundle
        }
    }

    /**
     * The first tab with a positive default wins; with none, or with an empty list, tab 0 is used.
     */
    private fun findDefaultTabIndex(list: List<HomeTabEntity>): Int {
        for (i in list.indices) {
            if (list[i].default > 0) return i
        }
        return 0
    }
}
