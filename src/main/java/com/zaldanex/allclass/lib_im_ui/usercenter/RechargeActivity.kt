/*
 * Builds a recharge screen whose pages come from the global config's rechargeShowList, shown in a
 * ViewPager2 linked to a TabLayout. bindTitleViews reads an optional JSON tab from the intent,
 * stores its id, and only then runs initView, which needs that id to pick the starting page. The
 * adapter calls back into create to build each page's fragment, mapping ids 1023 and 1024 to the
 * diamond and VIP fragments. TabStyleListener then keeps each tab's label selection and underline
 * in step with the selected tab.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.home.HomeTabPagerAdapter
import com.zaldanex.allclass.lib_im_ui.usercenter.recharge.DiamondFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.recharge.VipFragment

/**
 * @description: 充值
 */
class RechargeActivity : BaseActivity(), HomeTabPagerAdapter.FragmentCreator {
    /**
     * Defaults to 1023, the id that create maps to DiamondFragment, so the diamond page is
     * preferred when the intent names no tab.
     */
    private var selectedTabId: Int = 1023

    /**
     * Returns the position of the first tab whose id equals selectedTabId, or 0 when none match or
     * the list is empty. For example, ids [1024, 1023] with selectedTabId 1023 give 1.
     */
    private fun findTabIndex(list: List<HomeTabEntity>): Int {
        for (i in list.indices) {
            if (list[i].id == selectedTabId) {
                return i
            }
        }
        return 0
    }

    /**
     * A null tab, from a missing extra or unparsable JSON, leaves the default id in place.
     */
    private fun setSelectedTab(tab: HomeTabEntity?) {
        tab?.let {
            selectedTabId = it.id
        }
    }

    private fun initView() {
        //设置offscreenPageLimit
        findViewById<ViewPager2>(R.id.tabViewPager)?.offscreenPageLimit = 2
        // This one list drives both the adapter and the tab titles, so a position in it is both a
        // page position and a tab position.
        val tabs = AppInitializer.loadGlobalConfig().rechargeShowList
        val mHomeTabAdapter = HomeTabPagerAdapter(tabs, supportFragmentManager, lifecycle)
        findViewById<ViewPager2>(R.id.tabViewPager)?.apply {
            mHomeTabAdapter.fragmentCreator = this@RechargeActivity
            this.adapter = mHomeTabAdapter
        }
        // Computed once and used twice: to style the starting tab and to move the pager to it.
        val tabIndex = findTabIndex(tabs)
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayout), findViewById<ViewPager2>(R.id.tabViewPager)) { tab, position ->

            tab.setCustomView(AppGlobals.skinHelper.tabItemLayout())
            val tabView = tab.customView
            tabView?.let {
                val tvTabName = tabView.findViewById<TextView>(R.id.tv_tab_name)
                val tabLine = tabView.findViewById<View>(R.id.tv_tab_line)
                tvTabName.text = tabs[position].title
                // Only the starting tab gets the selected look here. Later changes come from
                // TabStyleListener.
                if (position == tabIndex) {
                    tvTabName.isSelected = true
                    tabLine.setVisibility(true)
                }
            }

        }.attach()
        // The jump to the starting page is posted to run 50 ms after attaching. Smooth scrolling
        // is off, so the pager lands on it directly.
        findViewById<TabLayout>(R.id.tabLayout).postDelayed(
            {
                findViewById<ViewPager2>(R.id.tabViewPager)?.setCurrentItem(tabIndex, false)
            }
            , 50)
        findViewById<TabLayout>(R.id.tabLayout)?.addOnTabSelectedListener(TabStyleListener())
        findViewById<ViewPager2>(R.id.tabViewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // On each page change, the fragment cached for the current item gets onEmptyHook
                // if it is a BaseFragment. If no fragment is cached yet, nothing happens.
                val adapter = findViewById<ViewPager2>(R.id.tabViewPager).adapter
                (adapter as? HomeTabPagerAdapter)?.let {
                    (it.getCachedFragment(findViewById<ViewPager2>(R.id.tabViewPager).currentItem) as? BaseFragment)?.onEmptyHook()
                }
            }
        })
    }

    internal class TabStyleListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                val tabView = it.customView
                tabView?.let {
                    val tvTabName = tabView.findViewById<TextView>(R.id.tv_tab_name)
                    val tabLine = tabView.findViewById<View>(R.id.tv_tab_line)
                    tabLine.setVisibility(true)
                    tvTabName.isSelected = true
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.let {
                val tabView = it.customView
                tabView?.let {
                    val tvTabName = tabView.findViewById<TextView>(R.id.tv_tab_name)
                    val tabLine = tabView.findViewById<View>(R.id.tv_tab_line)
                    tabLine.setVisibility(false, true)
                    tvTabName.isSelected = false
                }
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }
    }

    /**
     * The subclass captures HomeTabEntity as the type Gson deserializes to.
     */
    internal class HomeTabTypeToken : TypeToken<HomeTabEntity>()

    override fun bindTitleViews() {
        super.bindTitleViews()

        /**
         * Stays null when there is no intent or no extra. Gson then returns null for the null
         * string.
         */
        var jsonParam: String? = null
        intent?.let {
            jsonParam = it.getStringExtra("intentJsonParam")
        }
        setSelectedTab(
            try {
                Gson().fromJson<HomeTabEntity>(jsonParam, HomeTabTypeToken().type)
            } catch (e: Exception) {
                null
            } as? HomeTabEntity
        )
        /**
         * Must run after setSelectedTab so that findTabIndex sees the parsed id.
         */
        initView()
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener { finish() }
        val rightTitle = findViewById<TextView>(R.id.tvRightTitle)
        /**
         * The label and the click action both depend on UserSession.isGenderUnset. The click
         * handler reads the flag again when clicked, rather than reusing the value that chose the
         * label.
         */
        rightTitle.text = if (UserSession.isGenderUnset) {
            getString(R.string.recharge_right_title)
        } else {
            getString(R.string.recharge_detail)
        }
        findViewById<TextView>(R.id.tvRightTitle).setOnClickListener {
            if (UserSession.isGenderUnset) {
                // The route action carries only an id. routeParser must be set, or the non-null
                // assertion throws.
                var id = ActionIds.rechargeRightActionId()
                val action = ActionEntity()
                action.id = id
                AppGlobals.routeParser!!.parserRouteAction(this@RechargeActivity, action)
            } else {
                var id = ActionIds.rechargeDetailActionId()
                val action = ActionEntity()
                action.id = id
                AppGlobals.routeParser!!.parserRouteAction(this@RechargeActivity, action)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The skin's layout must provide tabViewPager, tabLayout, llBack and tvRightTitle, since
        // they are looked up by id.
        setContentView(AppGlobals.skinHelper.rechargeLayout())
        setTitleBarVisible(false)
    }


    /**
     * Tab ids other than 1023 and 1024 produce no fragment.
     */
    override fun create(tab: HomeTabEntity): Fragment? {
        return when (tab.id) {
            1023 -> {
                DiamondFragment()
            }
            1024 -> {
                VipFragment()
            }
            else -> {
                null
            }
        }
    }
}
