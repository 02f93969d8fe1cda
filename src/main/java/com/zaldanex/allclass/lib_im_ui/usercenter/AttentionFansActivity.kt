/*
 * Shows follow, fans and close-friend lists as swipeable tabs. The tab list comes from the global
 * config's attentionFansShowList, and the activity acts as the pager adapter's FragmentCreator,
 * building a fragment for each tab id 1012, 1013 or 1014. An optional JSON HomeTabEntity in the
 * intent's "intentJsonParam" extra picks the starting tab. It is parsed in bindTitleViews before
 * initView, so selectedTabId is already set when initView computes the starting position. A
 * tab-selection listener switches each tab's selected look and the title.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.home.HomeTabPagerAdapter
import com.zaldanex.allclass.lib_im_ui.usercenter.attentionfans.CloseFriendFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.attentionfans.CommonFragment

import kotlinx.android.synthetic.main.content_attention_fans.*

class AttentionFansActivity : BaseActivity(), HomeTabPagerAdapter.FragmentCreator {
    lateinit var userCenterViewModel: UserCenterViewModel
    // These three values are title indexes for updateTitle, not the config tab ids 1012 to 1014.
    private var followTabId = 0
    private val fansTabId = 1
    private val closeFriendTabId = 2

    // Stays 1012 when the intent has no extra or its JSON fails to parse.
    private var selectedTabId = 1012

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_attention_fans)
        this.setTitleBarVisible(true)
        this.setTitleText(getString(R.string.attentionfans_title_follow))
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]
        intent?.let {
            setSelectedTab(it.getStringExtra("intentJsonParam")?.let { jsonStr ->
                try {
                    Gson().fromJson<HomeTabEntity>(jsonStr, HomeTabEntityTypeToken().type)
                } catch (e: Exception) {
                    // A parse failure becomes null, which setSelectedTab ignores.
                    null
                }
            })
        }
        // This must follow setSelectedTab so findSelectedTabIndex sees the requested id.
        initView()
    }

    // Returns the first position whose id matches, or 0 when there is no match or the list is
    // empty. For ids [1012, 1013, 1014] and a selectedTabId of 1013, the result is 1.
    private fun findSelectedTabIndex(tabList: List<HomeTabEntity>): Int {
        for (i in tabList.indices) {
            if (tabList[i].id == selectedTabId) {
                return i
            }
        }
        return 0
    }

    private fun setSelectedTab(homeTab: HomeTabEntity?) {
        homeTab?.let {
            selectedTabId = it.id
        }
    }

    private fun initView() {
        // A limit of 3 keeps up to three pages alive on each side, so pages are not rebuilt as the
        // user swipes between tabs.
        tabViewPager?.offscreenPageLimit = 3
        // The order of this list sets both the tab order and the position used by create and by
        // the title mapping.
        val fragmentList: List<HomeTabEntity> = AppInitializer.loadGlobalConfig().attentionFansShowList
        val adapter = HomeTabPagerAdapter(fragmentList, supportFragmentManager, lifecycle)
        tabViewPager?.let { viewPager ->
            adapter.fragmentCreator = this
            viewPager.adapter = adapter
        }
        val selectedTabPosition = findSelectedTabIndex(fragmentList)
        TabLayoutMediator(tabLayout, tabViewPager, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            tab.setCustomView(R.layout.layout_home_tab_item)
            val tabView = tab.customView
            tabView?.let {
                val tvTabName = it.findViewById<TextView>(R.id.tv_tab_name)
                val tvTabLine = it.findViewById<View>(R.id.tv_tab_line)
                tvTabName.text = fragmentList[position].title
                // The starting tab's selected look is set here because the selection listener is
                // added only after attach.
                if (position == selectedTabPosition) {
                    tvTabName.isSelected = true
                    tvTabLine.setVisibility(true)
                }
            }
        }).attach()
        // The page change runs 50 ms later, after the listener below is registered. A nonzero
        // position therefore fires onTabSelected and updates the title. Position 0 fires nothing
        // and keeps the initial follow title.
        tabLayout?.postDelayed({ tabViewPager?.setCurrentItem(selectedTabPosition, false) }, 50)
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Marks the tab as selected and updates the title from the tab's id.
            override fun onTabSelected(p0: TabLayout.Tab?) {
                p0?.let { tab ->
                    tab.customView?.let {
                        val tvTabName = it.findViewById<TextView>(R.id.tv_tab_name)
                        val tvTabLine = it.findViewById<View>(R.id.tv_tab_line)
                        tvTabLine.setVisibility(true)
                        tvTabName.isSelected = true
                        // getOrNull covers an out-of-range position. An unknown id maps to -1,
                        // which updateTitle ignores, so the title stays as it was.
                        updateTitle(when (fragmentList.getOrNull(tab.position)?.id) {
                            1012 -> followTabId
                            1013 -> fansTabId
                            1014 -> closeFriendTabId
                            else -> -1
                        })
                    }
                }
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            // Clears the selected look that onTabSelected sets.
            override fun onTabUnselected(p0: TabLayout.Tab?) {
                p0?.let { tab ->
                    tab.customView?.let {
                        val tvTabName = it.findViewById<TextView>(R.id.tv_tab_name)
                        val tvTabLine = it.findViewById<View>(R.id.tv_tab_line)
                        tvTabLine.setVisibility(false, true)
                        tvTabName.isSelected = false
                    }
                }
            }
        })
    }

    override fun onRefreshData() {

    }

    // Any index other than the three tab indexes, such as -1, leaves the title unchanged.
    private fun updateTitle(index: Int) {
        when (index) {
            followTabId -> this.setTitleText(getString(R.string.attentionfans_title_follow))
            fansTabId -> this.setTitleText(getString(R.string.attentionfans_title_fans))
            closeFriendTabId -> this.setTitleText(getString(R.string.attentionfans_title_closefriend))
        }
    }

    // Ids 1012 and 1013 both get a CommonFragment, and 1014 gets a CloseFriendFragment. Each is
    // built through its declared no-arg constructor with access forced on. Any other id returns
    // null.
    override fun create(tab: HomeTabEntity): Fragment? {
        return when (tab.id) {
            1012 -> {
                val fragment = CommonFragment::class.java.getDeclaredConstructor().apply {
                    isAccessible = true
                }.newInstance()
                fragment?.let {
                    val args = Bundle()
                    val entity = MixPageEntity(tab.url, tab.tag, tab.bannerUrl)
                    // The tab's url, tag and bannerUrl are passed to the fragment as MixPageEntity
                    // JSON under "intentJsonParam".
                    args.putString("intentJsonParam", Gson().toJson(entity) ?: Gson().toJson(Any()))
                    it.arguments = args
                }
                fragment
            }
            1013 -> {
                val fragment = CommonFragment::class.java.getDeclaredConstructor().apply {
                    isAccessible = true
                }.newInstance()
                fragment?.let {
                    val args = Bundle()
                    val entity = MixPageEntity(tab.url, tab.tag, tab.bannerUrl)
                    args.putString("intentJsonParam", Gson().toJson(entity) ?: Gson().toJson(Any()))
                    it.arguments = args
                }
                fragment
            }
            1014 -> {
                val fragment = CloseFriendFragment::class.java.getDeclaredConstructor().apply {
                    isAccessible = true
                }.newInstance()
                fragment?.let {
                    val args = Bundle()
                    val entity = MixPageEntity(tab.url, tab.tag, tab.bannerUrl)
                    args.putString("intentJsonParam", Gson().toJson(entity) ?: Gson().toJson(Any()))
                    it.arguments = args
                }
                fragment
            }
            else -> null
        }
    }
}
