/*
 * Shows a paged, pull-to-refresh list whose page description arrives as JSON in the fragment
 * arguments. initBaseViews parses that JSON and wires pull gestures to onLoadData, which turns the
 * refresh flag into a page number for requestPage. The view model answers through the LiveData
 * observers registered in onAttach, which fill the list and decide whether more pages may be
 * pulled. Subclasses change behaviour through the open hooks such as initList, getHeaderInfo and
 * getRequestType.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseRvFragment
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.MixPageData
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity

open class MixListFragment : BaseRvFragment() {

    var pageEntity: MixPageEntity? = null

    var pageTag: String = "0"

    var pageIndex = 1

    var viewModel: MixListViewModel? = null

    override fun initBaseViews(view: View?) {
        super.initBaseViews(view)

        val json = arguments?.getString("intentJsonParam")

        // If the argument is missing or fails to parse, pageEntity stays null and pageTag keeps
        // "0", so requestPage sends no request.
        pageEntity = json?.run {
            try {
                Gson().fromJson<MixPageEntity>(this, object : TypeToken<MixPageEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
        }?.also {
            pageTag = it.tag
        }

        initList()

        recyclerViewSupport?.setCanPullDown(true)
        recyclerViewSupport?.setCanPullUp(canPullUp())

        getPullRecyclerView()?.setOnRefreshListener(object : PullBaseView.OnRefreshListener {
            override fun onFooterRefresh() {
                onLoadData(false)
            }

            override fun onHeaderRefresh() {
                onLoadData(true)
            }
        })
    }

    open fun completeHeaderRefresh() {
        recyclerViewSupport?.onHeaderRefreshComplete()
    }

    open fun initList() {

    }

    open fun onDataLoaded() {

    }

    override fun onLoadData(refresh: Boolean) {
        super.onLoadData(refresh)
        recyclerViewSupport?.showLoading()

        if (refresh) {
            pageIndex = 1
        }

        // A refresh asks for page 1, and loading more asks for the next one. For example, after
        // page 3 arrived, a footer pull requests 4. pageIndex itself only moves when a response
        // comes back.
        var pageIdx = if (refresh) {
            pageIndex
        } else {
            pageIndex + 1
        }

        requestPage(pageIdx)
    }

    open fun completeRefresh() {
        recyclerViewSupport?.onRefreshComplete()
    }

    open fun requestPage(pageIndex: Int) {
        pageEntity?.apply {
            api_url?.let {
                // The request type is built from the current page, not the requested one
                viewModel?.loadMixUsersByTid(it, pageIndex, pageTag, getRequestType(this@MixListFragment.pageIndex))
            }
        }
    }

    open fun getRequestType(pageIndex: Int): String {
        return SignedRequests.buildRequest()
    }

    open fun canPullUp(): Boolean {
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The observers are registered here, with the fragment as lifecycle owner, so responses
        // are delivered only while it is active.
        viewModel = ViewModelProvider(this).get(MixListViewModel::class.java)
        viewModel?.apply {
            pageData?.observe(this@MixListFragment, Observer { pageData: MixPageData<List<BaseRvItemInfo>>? ->
                completeRefresh()
                pageData ?: return@Observer
                // Adopt the page number the response reports, so the next footer pull continues
                // from it.
                this@MixListFragment.pageIndex = pageData.pageIndex
                // An empty page is handled like a missing one
                val dataList = pageData.data?.takeIf { it.isNotEmpty() } as ArrayList<BaseRvItemInfo>?

                if (1 == pageData.pageIndex) {
                    // The optional header item goes in front of the first page's items. When that
                    // page has no items, dataList is null and no header is shown.
                    getHeaderInfo()?.apply {
                        dataList?.add(0, this)
                    }
                }

                // Page 1 replaces the list contents, while later pages are passed with false.
                setRecyclerDataAndRefresh(dataList, this@MixListFragment.pageIndex == 1)

                // Pulling up stays allowed only when this page brought items and the subclass's
                // canPullUp permits it.
                var canPullUp = false
                if (dataList != null && !dataList.isEmpty()) {
                    canPullUp = this@MixListFragment.canPullUp()
                }

                if (viewModel!!.firstLoad && !canPullUp) {
                    recyclerViewSupport?.setNoMoreData(true)
                }
                recyclerViewSupport?.setCanPullUp(canPullUp)

                recyclerViewSupport?.emptyCheck(getEmptyMessage())

                onDataLoaded()
            })
        }
        // An error also ends the refresh indicator, so the list does not stay in its loading
        // state.
        viewModel?.messageLiveData?.observe(this, Observer { message ->
            completeRefresh()
            recyclerViewSupport?.updateApiError(message)
        })
    }

    open fun getHeaderInfo(): BaseRvItemInfo? {
        return null
    }

    open fun getEmptyMessage(): String? {
        return null
    }

    override fun shouldReloadOnResume(): Boolean {
        return true
    }

    open fun onNoData() {

    }
}
