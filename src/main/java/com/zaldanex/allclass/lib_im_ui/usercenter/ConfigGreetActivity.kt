/*
 * Shows a tabbed pager of greeting-setup pages, with one page per entry of the global config's
 * greet tab list. The pager adapter asks this activity, as its FragmentCreator, to build each page
 * from the tab's id. A TabLayoutMediator links the tabs to the pager and gives each tab a custom
 * view; a selection listener then toggles that view's highlight. The default tab is the first
 * entry flagged default, and the pager jumps to it shortly after setup. Activity and permission
 * results are passed on to ImagePicker.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.util.ImagePicker
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.home.HomeTabPagerAdapter
import com.zaldanex.allclass.lib_im_ui.usercenter.configgreet.PhotoFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.configgreet.TextFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.configgreet.VideoFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.configgreet.VoiceFragment
import kotlinx.android.synthetic.main.content_config_greet.*

class ConfigGreetActivity : BaseActivity(), HomeTabPagerAdapter.FragmentCreator {

    override fun bindTitleViews() {
        super.bindTitleViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result goes to ImagePicker after the base class has seen it, whatever the
        // request code.
        ImagePicker.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_config_greet)
        setTitleBarVisible(true);
        setTitleText(getString(R.string.configgreet_title))
        // initView has to run after setContentView, because the synthetic tabViewPager and
        // tabLayout references are looked up in the content view.
        initView()
    }

    private fun initView() {
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        this.tabViewPager?.offscreenPageLimit = 4
        val configGreetTabList = AppInitializer.loadGlobalConfig().configGreetShowList
        val adapter = HomeTabPagerAdapter(configGreetTabList, this.supportFragmentManager, this.lifecycle)
        this.tabViewPager?.apply {
            // The creator is set before the adapter is attached to the pager, so even the first
            // page it builds goes through create.
            adapter.fragmentCreator = this@ConfigGreetActivity
            this.adapter = adapter
        }
        // The same index drives both the initial tab highlight and the delayed page jump, so the
        // two agree.
        val defaultSelectIndex = findDefaultTab(configGreetTabList)
        //配置 tabLayout 与 viewPager 联动
        TabLayoutMediator(this@ConfigGreetActivity.tabLayout, this@ConfigGreetActivity.tabViewPager,
                          TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            configureTab(configGreetTabList, defaultSelectIndex, tab, position)
        }).attach()
        // The jump to the default page is posted 50 ms later rather than made now, and selectPage
        // moves the pager without a scroll animation.
        this.tabLayout.postDelayed({ selectPage(this, defaultSelectIndex) }, 50)
        // The listener is added after the mediator is attached, so it only restyles tabs on later
        // selection changes. The initial highlight comes from configureTab.
        this.tabLayout?.addOnTabSelectedListener(TabSelectListener())
    }

    private fun selectPage(activity: ConfigGreetActivity, index: Int) {
        activity.tabViewPager?.setCurrentItem(index, false)
    }

    // Runs once per tab position, and the position indexes the same list the adapter was built
    // from. Each tab gets its own copy of the custom layout, and only the default position starts
    // out selected with its line shown.
    private fun configureTab(configGreetTabList: List<HomeTabEntity>, defaultSelectIndex: Int, tab: TabLayout.Tab, position: Int) {
        tab.setCustomView(R.layout.layout_home_tab_item)
        tab.customView?.apply {
            val tvName = findViewById<TextView>(R.id.tv_tab_name)
            val vLine = findViewById<View>(R.id.tv_tab_line)
            tvName.text = configGreetTabList[position].title
            if (position == defaultSelectIndex) {
                tvName.isSelected = true
                vLine.setVisibility(true)
            }
        }
    }

    // Each call builds a new fragment. Ids 1019 to 1022 map to the text, voice, photo and video
    // pages, and any other id gives null.
    override fun create(tab: HomeTabEntity): Fragment? {
        var fragments: BaseFragment? = null
        when (tab.id) {
            1019 -> fragments = TextFragment()

            1020 -> fragments = VoiceFragment()

            1021 -> fragments = PhotoFragment()

            1022 -> fragments = VideoFragment()
        }
        return fragments
    }

    // A nested class, not an inner one, so it keeps no reference to the activity. It toggles the
    // same two views that configureTab set up.
    class TabSelectListener : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.customView?.apply {
                val tvName = this.findViewById<TextView>(R.id.tv_tab_name)
                val vLine = this.findViewById<View>(R.id.tv_tab_line)
                vLine.setVisibility(true)
                tvName.isSelected = true
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.customView?.apply {
                val tvName = this.findViewById<TextView>(R.id.tv_tab_name)
                val vLine = this.findViewById<View>(R.id.tv_tab_line)
                vLine.setVisibility(false, true)
                tvName.isSelected = false
            }
        }

        /**
         * Reselecting a tab leaves its look unchanged.
         */
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    // Returns the index of the first entry whose default is above zero. For example, defaults [0,
    // 2, 1] give 1. With no flagged entry, or an empty list, it falls back to 0.
    private fun findDefaultTab(configGreetTabList: List<HomeTabEntity>): Int {
        configGreetTabList.forEachIndexed { index, homeTabEntity ->
            if (homeTabEntity.default > 0) {
                return index
            }
        }
        return 0
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are forwarded the same way as activity results, after the base class
        // has handled them.
        ImagePicker.onRequestPermissionsResult(this, requestCode, grantResults)
    }
}
