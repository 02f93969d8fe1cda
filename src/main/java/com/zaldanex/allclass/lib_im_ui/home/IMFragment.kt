package com.zaldanex.allclass.lib_im_ui.home

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.view.View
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
import com.zaldanex.allclass.lib_common.beans.event.UISysNoticeUnReadNumEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.IMImageNotice
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity
import com.zaldanex.allclass.lib_im_ui.home.im.ConversationListFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.attentionfans.CloseFriendFragment
import com.lzf.easyfloat.EasyFloat
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager

class IMFragment : BaseUiFragment(), HomeTabPagerAdapter.FragmentCreator {
    private var viewModel: HomeViewModel? = null
    override fun getLayoutResId(): Int {
        return R.layout.fragment_im_container
    }



    override fun initBaseViews(view: View?) {
        super.initBaseViews(view)
        fitStatusBarHeight()
        val bgType = UserSession.bgColor
        if (bgType == 1) {
            setGrayscale(0)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            val bgType = UserSession.bgColor
            if (bgType == 1) {
                setGrayscale(0)
            }
        }
    }


    override fun refresh() {
        super.refresh()
        var fragment: Fragment? = null
        view!!.apply {
            findViewById<ViewPager2>(R.id.tabViewpager).run {
                val adapter = this.adapter as? HomeTabPagerAdapter
                if (adapter != null) {
                    fragment = adapter.getCachedFragment(currentItem)

                    val baseFragment = (fragment as? BaseFragment)
                    if (baseFragment != null) {
                        baseFragment.refresh()
                        baseFragment.scrollToTop()
                    }
                }
            }
        }


    }

    fun setGrayscale(type: Int) {
        val cm = Paint()
        val cMatrix = ColorMatrix()
        cMatrix.setSaturation(type.toFloat())
        cm.colorFilter = ColorMatrixColorFilter(cMatrix)
        activity!!.window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, cm)
    }

    override fun onShowToUser() {
        super.onShowToUser()
        viewModel?.loadPictureNotice()

        EasyFloat.hide("home_entrance")
    }

    override fun create(tab: HomeTabEntity): Fragment? {
        return when (tab.id) {
            1001 -> ConversationListFragment()
            1003 -> {//密友
                val args = Bundle()
                val mixEntity = MixPageEntity(tab.url, tab.tag, tab.bannerUrl)
                val gson = Gson()
                var json = gson.toJson(mixEntity)
                if (json == null) {
                    json = gson.toJson(Any())
                }
                args.putString("intentJsonParam", json)
                // created through the declared constructor, which may be non-public
                val constructor = CloseFriendFragment::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val instantiateFragment: BaseFragment = constructor.newInstance()
                instantiateFragment.apply {
                    arguments = args
                }
            }


            else -> null
        }
    }

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab != null) {
                val view = tab.customView
                if (view != null) {
                    val tvTitle = view.findViewById<TextView>(R.id.tv_tab_name)
                    val tvLine = view.findViewById<View>(R.id.tv_tab_line)
                    ViewUtils.setVisibility(tvLine, true)
                    tvTitle.isSelected = true
                    tvTitle.setTextSize(2, 20f)

                }
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            if (tab != null) {
                val view = tab.customView
                if (view != null) {
                    val tvTitle = view.findViewById<TextView>(R.id.tv_tab_name)
                    val tvLine = view.findViewById<View>(R.id.tv_tab_line)
                    ViewUtils.setVisibility(tvLine, false, true)
                    tvTitle.isSelected = false
                    tvTitle.setTextSize(2, 16f);
                }
            }
        }

    }

    private fun bindTabTitle(
        homeTabList: List<HomeTabEntity>,
        tab: TabLayout.Tab,
        position: Int
    ) {
        tab.setText(homeTabList.get(position).title)
    }

    private fun selectTab(index: Int) {
        view?.apply {
            val childView = findViewById<ViewPager2>(R.id.tabViewpager)
            childView?.setCurrentItem(index, false)
        }
    }

    private fun findDefaultTabIndex(list: List<HomeTabEntity>): Int {
        for (i in list.indices) {
            if (list[i].default > 0) {
                return i
            }
        }
        return 0
    }

    override fun initData() {
        super.initData()
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        val defaultIntent = viewModel?.imImageSuccResult
        defaultIntent?.observe(this) { data ->
            handleNoticeClick(data)
        }
        view!!.findViewById<ViewPager2>(R.id.tabViewpager).apply {
            offscreenPageLimit = 3
        }
        val tabList = AppInitializer.loadGlobalConfig().iMTabShowList
        val adapter = HomeTabPagerAdapter(tabList, childFragmentManager, lifecycle)
        val defTab = findDefaultTabIndex(tabList)
        view!!.findViewById<ViewPager2>(R.id.tabViewpager).apply {
            adapter.fragmentCreator = this@IMFragment
            this.adapter = adapter
        }


        view?.findViewById<TabLayout>(R.id.tabLayout)?.let { layout ->
            view?.findViewById<ViewPager2>(R.id.tabViewpager)?.let { page ->
                TabLayoutMediator(layout, page) { tab: TabLayout.Tab, position: Int ->
                    bindTabTitle(tabList, tab, position)
                }.attach()
            }
        }

        view?.findViewById<ViewPager2>(R.id.tabViewpager)?.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                view!!.apply {
                    findViewById<ViewPager2>(R.id.tabViewpager).run {
                        val adapter = this.adapter as? HomeTabPagerAdapter
                        if (adapter != null) {
                            val fragment = adapter.getCachedFragment(this.currentItem)
                            if (fragment is BaseFragment) {
                                fragment.onEmptyHook();
                            }
                        }
                    }
                }

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }
        })

        view!!.findViewById<TabLayout>(R.id.tabLayout).postDelayed({
            selectTab(defTab)
        }, 50)
        view?.findViewById<TabLayout>(R.id.tabLayout)?.addOnTabSelectedListener(onTabSelectedListener)
        for (i in tabList.indices) {
            val customLayout = view?.findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(i)
            customLayout?.setCustomView(AppGlobals.skinHelper.tabItemLayoutId)
            val customView = customLayout?.customView
            if (customView != null) {
                val tvTitle = customView.findViewById<TextView>(R.id.tv_tab_name)
                val tvLine = customView.findViewById<View>(R.id.tv_tab_line)
                tvTitle.text = tabList[i].title
                if (defTab == i) {
                    tvTitle.isSelected = true
                    ViewUtils.setVisibility(tvLine, true)
                    tvTitle.setTextSize(2, 20f)
                }
            }
        }
        val noticeUnReadEvent = viewModel?.disposables
        noticeUnReadEvent?.add(
            RxBus.observe(UISysNoticeUnReadNumEvent::class) {
                view!!.findViewById<TabLayout>(R.id.tabLayout).apply {
                    val view = getTabAt(1)
                    if (view != null) {
                        val customView = view.customView
                        if (customView != null) {
                            val ivRed = customView.findViewById<View>(R.id.ivRed)
                            ViewUtils.setVisibility(ivRed, it.unReadNum > 0)
                        }
                    }
                }


            }
        )

        ViewUtils.setVisibility(view?.findViewById<View>(R.id.tvOneKeyRead), UserSession.isGenderUnset)
        view!!.findViewById<TextView>(R.id.tvOneKeyRead).setOnClickListener {
            showClearMessageDialog(it)
        }
    }


    private fun showClearMessageDialog(view: View) {
        val fragmentManager = activity?.supportFragmentManager ?: return
        val dialog = CommonAlertDialog.Builder()
            .withTitle(getString(R.string.im_clear_message_title))
            .withContent(getString(R.string.im_clear_message_content))
            .withConfirmAction(context!!.getString(R.string.sure)) {
                V2TIMManager.getMessageManager()
                    .markAllMessageAsRead(object : V2TIMCallback {
                        override fun onSuccess() {
                            ToastUtils.showToast("已全部已读！")
                        }

                        override fun onError(code: Int, desc: String?) {
                            ToastUtils.showToast("Error:${code}:$desc")
                        }
                    })

            }
            .withCancelAction(context!!.getString(R.string.cancel)) { true }
            .build()

        dialog.showDialog(fragmentManager, CommonAlertDialog::class.java.name)
    }


    private fun handleNoticeClick(data: IMImageNotice?) {
        if (data != null) {
            if (data.picUrl.isNotEmpty() && data.webUrl.isNotEmpty()) {
                val ctx = context
                val id = ActionIds.getNoticeActionId()
                val actionEntity = ActionEntity()
                actionEntity.id = id
                // created through the declared constructor, which may be non-public
                val constructor = NoticeEntity::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val param: NoticeEntity = constructor.newInstance()
                actionEntity.param = param
                param.jumpType = 1
                param.content = data.picUrl
                param.jumpUrl = data.webUrl
                if (ctx != null) {
                    val routeParser = AppGlobals.routeParser!!
                    routeParser.parserRouteAction(ctx, actionEntity)
                }

            }
        }


    }

    fun setViewModel(viewModel: HomeViewModel?) {
        this.viewModel = viewModel
    }

    fun getViewModel(): HomeViewModel? {
        return viewModel
    }

}
