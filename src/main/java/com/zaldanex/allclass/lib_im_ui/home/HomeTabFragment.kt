/*
 * Adds a banner to the home tab list built by MixListFragment. When the tab becomes visible and
 * the page entity has a non-empty banner_url, it requests banners, passing 0 if the gender is
 * unset and 2 otherwise. The banner observer finishes the header refresh, runs the empty check,
 * and places the banner in the list once the list is long enough.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.view.View

import androidx.lifecycle.Observer

import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_im_ui.R

/**
 * 首页Tab标签
 */
class HomeTabFragment : MixListFragment() {

    private var headerItem: BaseRvItemInfo? = null

    override fun getHeaderInfo(): BaseRvItemInfo? = headerItem

    override fun onDataLoaded() {
        super.onDataLoaded()
        viewModel?.bannerData?.observe(this@HomeTabFragment, Observer<BaseRvItemInfo> {
            completeHeaderRefresh()
            recyclerViewSupport.emptyCheck(getEmptyMessage())
            // For example, with 11 items the existing item of the banner's viewType is removed and
            // the new banner is inserted at index 4. With 10 or fewer items nothing is inserted,
            // and headerItem keeps its previous value.
            if (recyclerViewSupport.infos.size > 10) {
                // 列表超过10条时，替换头部条目
                recyclerViewSupport.removeItemByType(it.viewType)
                headerItem = it
                recyclerViewSupport.addItem(it, 4)
            }
        })
    }

    override fun initBaseViews(view: View?) {
        super.initBaseViews(view)
        pageLayout?.apply {
            setBackgroundResource(R.drawable.bg_home_list)
        }
    }

    override fun onLoadData(userVisible: Boolean) {
        super.onLoadData(userVisible)
        if (userVisible) {
            // 获取banner配置，并且传递对应参数
            pageEntity?.banner_url?.takeIf { it.isNotEmpty() }?.let {
                viewModel?.loadBanners(it, if (UserSession.isGenderUnset) 0 else 2)
            }
        }
    }

    override fun initData() {
        super.initData()
    }
}
