/*
 * Shows the withdrawal methods as tabs in a ViewPager2 linked to a TabLayout, with the tab list
 * read from the global config's `withDrawShowList`. The activity acts as the `FragmentCreator` for
 * `HomeTabPagerAdapter`, so `create` decides which fragment each tab gets from the tab's id. The
 * default tab is the first one whose `default` is above 0. The mediator gives that tab selected
 * styling when the tabs are built, and a post delayed by 50 ms then moves the pager to it. After
 * that, the tab listener switches the name's selected state and the underline as the user changes
 * tabs.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.home.HomeTabPagerAdapter
import com.zaldanex.allclass.lib_im_ui.usercenter.withdraw.AliPayFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.withdraw.BankCardFragment

/**
 * 提现 Activity
 * 
 */
class WithDrawActivity : BaseActivity(), HomeTabPagerAdapter.FragmentCreator {

    /**
     * `initView` looks up views from `content_with_draw`, so it needs the layout that `onCreate`
     * sets.
     */
    override fun bindTitleViews() {
        super.bindTitleViews()
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_with_draw)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.withdraw_title))
    }

    private fun initView() {
        // Keeps up to three pages on each side of the current page alive.
        findViewById<ViewPager2>(R.id.tabViewPager)?.offscreenPageLimit = 3
        val listTabs = AppInitializer.loadGlobalConfig().withDrawShowList
        val tabPagerAdapter = HomeTabPagerAdapter(
            listTabs,
            supportFragmentManager,
            lifecycle
        )
        val viewPager2 = findViewById<ViewPager2>(R.id.tabViewPager)
        // Set before the adapter is attached, so every page it builds goes through `create`.
        tabPagerAdapter.fragmentCreator = this
        viewPager2.adapter = tabPagerAdapter
        val defaultTabIndex = findDefaultTabIndex(listTabs)
        // The mediator builds each tab with the custom item layout. Only the default index gets
        // selected styling here; the other tabs keep the layout's own look until they are
        // selected.
        val tabLayoutMediator = TabLayoutMediator(
            findViewById<TabLayout>(R.id.tabLayout), findViewById<ViewPager2>(R.id.tabViewPager)
        ) { tab, position ->
            tab.setCustomView(R.layout.layout_home_tab_item)
            tab.customView?.apply {
                val tvName = findViewById<TextView>(R.id.tv_tab_name)
                val tvLine = findViewById<View>(R.id.tv_tab_line)
                val tabEntity: HomeTabEntity = listTabs[position]
                tvName.text = tabEntity.title
                if (position == defaultTabIndex) {
                    tvName.setSelected(true)
                    tvLine.setVisibility(true)
                }
            }
        }
        // Attaching builds the tabs from the adapter and runs the configuration callback for each
        // position.
        tabLayoutMediator.attach()
        // Runs 50 ms later on the tab layout's message queue rather than right away. Passing
        // `false` for smooth scroll makes the pager jump straight to the default tab.
        findViewById<TabLayout>(R.id.tabLayout)?.postDelayed({
            findViewById<ViewPager2>(R.id.tabViewPager)?.setCurrentItem(
                defaultTabIndex,
                false
            )
        }, 50)
        // Keeps the name's selected state and the underline in step with the selection for every
        // tab change after the first.
        findViewById<TabLayout>(R.id.tabLayout)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.apply {
                    val tvName = findViewById<TextView>(R.id.tv_tab_name)
                    val tvLine = findViewById<View>(R.id.tv_tab_line)
                    tvLine.setVisibility(true)
                    tvName.setSelected(true)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.apply {
                    val tvName = findViewById<TextView>(R.id.tv_tab_name)
                    val tvLine = findViewById<View>(R.id.tv_tab_line)
                    tvLine.setVisibility(false, true)
                    tvName.setSelected(false)
                }
            }

            // Selecting the current tab again changes nothing.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * A tab with id 1015 gets an `AliPayFragment`, 1016 gets a `BankCardFragment`, and any other
     * id gets null.
     */
    override fun create(item: HomeTabEntity): Fragment? {
        return when (item.id) {
            1015 -> AliPayFragment()
            1016 -> BankCardFragment()
            else -> null
        }
    }

    /**
     * Returns the position of the first tab whose `default` is above 0. For defaults `[0, 1, 1]`
     * it returns 1; with no such tab, or an empty list, it returns 0.
     */
    private fun findDefaultTabIndex(tabs: List<HomeTabEntity>): Int {
        var index = 0
        for (tab in tabs) {
            if (tab.default > 0) {
                return index
            }
            index += 1
        }
        return 0
    }
}
