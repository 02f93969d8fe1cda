/*
 * Shows call records in a paged pull-to-refresh list. loadPage records the page it asks for in
 * requestedPage before calling fetchCallRecords. The callRecordsListResult observer stamps that
 * page on each result, so the adapter learns which page arrived. As with the view model field,
 * bindTitleViews must run before initView's first loadPage, because reading the uninitialized
 * lateinit throws.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CallRecordsEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class CallRecordsActivity : BaseActivity() {
    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * Holds the page of the latest request, not of the response. If a reply comes back after a
     * newer request, it is labelled with the newer page.
     */
    private var requestedPage = 1

    private fun loadPage(page: Int = 1) {
        requestedPage = page
        userCenterViewModel?.fetchCallRecords(page)
    }

    private val listAdapter by lazy { CallRecordsAdapter() }

    /**
     * Pull-up is turned off when the PageHead reports no more data, so the footer stops asking for
     * pages after the last one.
     */
    private fun updateList(data: PageHead<CallRecordsEntity>) {
        val pullRecyclerView = findViewById<PullRecyclerView>(R.id.pullRecyclerView)
        pullRecyclerView?.apply {
            refreshComplete()
            setCanPullUp(!data.noHasMore())
        }
        listAdapter.updateData(data)
        findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

    private fun initView(){
        val pullRecyclerView = findViewById<PullRecyclerView>(R.id.pullRecyclerView)
        pullRecyclerView?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemAnimator = null
            adapter = listAdapter
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onFooterRefresh() {
                    // The next page comes from the adapter's own index. If page 2 is shown, this
                    // asks for page 3.
                    loadPage(listAdapter.getPageIndex() + 1)
                }

                override fun onHeaderRefresh() {
                    // A header pull restarts from page 1.
                    loadPage()
                }
            })
        }
        // Loads the first page once the list is wired up.
        loadPage()
    }

    override fun onPageEmpty() {

    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        // Each result is wrapped in a fresh PageHead of the page asked for and handed to the adapter.
        userCenterViewModel?.callRecordsListResult?.observe(this) {
            val head = PageHead<CallRecordsEntity>()
            head.list = it
            head.pindex = requestedPage
            updateList(head)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_call_records)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.msg_my_contact))
        initView()
    }
}
