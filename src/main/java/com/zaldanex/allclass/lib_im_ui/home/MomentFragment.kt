/*
 * Hosts a tabbed pager whose tabs come from the global config's momentTabShowList, builds each
 * page through the create callback, and styles the tab headers itself. initData must run before
 * refresh can do anything. It installs the HomeTabPagerAdapter and attaches the TabLayoutMediator,
 * then registers a selection listener that enlarges the chosen title, shows its underline and
 * shows the publish button only on the first tab. The default tab is selected in a post 50 ms
 * later, after the pager and tabs are wired. When UserSession.bgColor is 1, the whole activity
 * window is drawn in grayscale on creation and each time this fragment is unhidden.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.app.Activity
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.base.BaseUiFragment
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.home.moment.DynamicFragment
import com.zaldanex.allclass.lib_im_ui.home.moment.VideoListFragment
import com.lzf.easyfloat.EasyFloat

class MomentFragment : BaseUiFragment(), HomeTabPagerAdapter.FragmentCreator  {

    /**
     * Created in initData; null before that.
     */
    var viewModel: HomeViewModel? = null

    override fun getLayoutResId(): Int {
        return AppGlobals.skinHelper.momentLayout
    }

    override fun initBaseViews(view: View?) {
        super.initBaseViews(view)
        fitStatusBarHeight()
        if (UserSession.bgColor == 1) {
            applyGrayscale(0)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && UserSession.bgColor == 1) {
            applyGrayscale(0)
        }
    }

    /**
     * Draws the entire activity window, not just this fragment, through a saturation filter: 0
     * gives grayscale and 1 leaves colours unchanged. Requires an attached activity, because
     * getActivity()!! throws otherwise.
     */
    fun applyGrayscale(saturation: Int) {
        val paint = Paint()
        val matrix = ColorMatrix()
        matrix.setSaturation(saturation.toFloat())
        paint.setColorFilter(ColorMatrixColorFilter(matrix))
        val activity: Activity = getActivity()!!
        // A hardware layer with a paint applies that paint's colour filter when the layer is
        // composited, so every child of the decor view is filtered.
        activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    override fun onShowToUser() {
        super.onShowToUser()
        // Hides the EasyFloat floating window tagged home_entrance while this fragment is shown.
        EasyFloat.hide("home_entrance")
    }

    override fun refresh() {
        super.refresh()
        // The adapter is only set in initData, so a refresh before that returns without effect.
        if (requireView().findViewById<ViewPager2>(R.id.tabViewpager).getAdapter() == null) {
            return
        }
        val adapter = requireView().findViewById<ViewPager2>(R.id.tabViewpager).getAdapter()
        val w = adapter as? HomeTabPagerAdapter
        if (w != null) {
            // Looks up the fragment at the pager's current position; if none is cached or it is
            // not a BaseFragment, nothing is refreshed.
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
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on swipe.
        requireView().findViewById<ViewPager2>(R.id.tabViewpager).setOffscreenPageLimit(3)
        val homeTabList = AppInitializer.loadGlobalConfig().momentTabShowList
        this.requireView().findViewById<ViewPager2>(R.id.tabViewpager).setAdapter(
            HomeTabPagerAdapter(homeTabList, getChildFragmentManager(), getLifecycle())
                .apply { fragmentCreator = this@MomentFragment }
        )
        // Computed before attach so bindTabView can pre-style the default tab, because the
        // selection listener below is only added after attach and does not style the initial tab.
        val defaultIndex = findDefaultTabIndex(homeTabList)
        TabLayoutMediator(
            this.requireView().findViewById<TabLayout>(R.id.tabLayout),
            this.requireView().findViewById<ViewPager2>(R.id.tabViewpager),
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                bindTabView(homeTabList, defaultIndex, tab, position)
            }).attach()
        // Selects without animation; selectPage tolerates the view being gone by the time the post
        // runs.
        this.requireView().findViewById<TabLayout>(R.id.tabLayout).postDelayed({
            selectPage(defaultIndex)
        }, 50)
        this.requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val customView: View? = tab.getCustomView()
                    if (customView != null) {
                        val tvTabName =
                            customView.findViewById<TextView>(R.id.tv_tab_name)
                        val tab_line = customView.findViewById<View>(R.id.tv_tab_line)
                        ViewUtils.setVisibility(tab_line, true)
                        tvTabName.setSelected(true)
                        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the selected title is 20sp and
                        // an unselected one goes back to 16sp.
                        tvTabName.setTextSize(2, 20f)
                    }
                }
                // The publish button is shown only while the first tab, position 0, is selected; a
                // null tab hides it.
                if (tab == null || tab.getPosition() != 0) {
                    ViewUtils.setVisibility(
                        this@MomentFragment.view?.findViewById<View>(R.id.tvPublish),
                        false
                    )
                } else {
                    ViewUtils.setVisibility(
                        this@MomentFragment.view?.findViewById<View>(R.id.tvPublish),
                        true
                    )
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val customView: View? = tab.getCustomView()
                    if (customView != null) {
                        val tvTabName =
                            customView.findViewById<TextView>(R.id.tv_tab_name)
                        val tab_line = customView.findViewById<View>(R.id.tv_tab_line)
                        ViewUtils.setVisibility(tab_line, false, true)
                        tvTabName.setSelected(false)
                        tvTabName.setTextSize(2, 16f)
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        this.requireView().findViewById<ImageView>(R.id.tvPublish).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                onPublishClick(v)
            }
        })
    }

    private fun bindTabView(
        list: List<HomeTabEntity>,
        defaultIndex: Int, tab: TabLayout.Tab, position: Int
    ) {
        // Called once per position by the mediator; the custom layout comes from the skin helper
        // and must contain tv_tab_name and tv_tab_line.
        tab.setCustomView(AppGlobals.skinHelper.momentTabItemLayout)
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
     * Maps a tab id to its page: 1004 gives a DynamicFragment and 1005 a VideoListFragment, both
     * fed the tab's url, tag and bannerUrl; any other id returns null.
     */
    override fun create(tab: HomeTabEntity): Fragment? {
        return when (tab.id) {
            1004 -> newFragment(
                DynamicFragment::class.java,
                MixPageEntity(tab.url, tab.tag, tab.bannerUrl)
            )
            1005 -> newFragment(
                VideoListFragment::class.java,
                MixPageEntity(tab.url, tab.tag, tab.bannerUrl)
            )
            else -> null
        }
    }

    // Instantiates the fragment reflectively and hands it the entity as JSON arguments
    private fun <T : BaseFragment> newFragment(clz: Class<T>, entity: MixPageEntity): Fragment {
        // Needs a no-argument constructor, otherwise getDeclaredConstructor throws
        // NoSuchMethodException; isAccessible lets a non-public constructor be called.
        val declaredConstructor = clz.getDeclaredConstructor()
        declaredConstructor.isAccessible = true
        return declaredConstructor.newInstance().apply {
            val bundle = Bundle()
            val gson = Gson()
            // Stored as a JSON string under the argument key intentJsonParam.
            bundle.putString("intentJsonParam", gson.toJson(entity) ?: gson.toJson(Any()))
            arguments = bundle
        }
    }

    private fun onPublishClick(view: View?) {
        val context = mContext
        val action = ActionEntity().apply {
            id = ActionIds.publishDynamicId()
        }
        // Nothing happens while mContext is null; routeParser is force-unwrapped, so it must be
        // set before the button is clicked.
        if (context != null) {
            AppGlobals.routeParser!!.parserRouteAction(context, action)
        }
    }
    /**
     * Returns the index of the first tab whose default is positive, else 0; for example defaults
     * [0, 0, 1, 1] give 2, and an empty list gives 0.
     */
    private fun findDefaultTabIndex(list: List<HomeTabEntity>): Int {
        for (i in list.indices) {
            if (list[i].default > 0) return i
        }
        return 0
    }
}
